/*
 * Checks that the manifest has exactly one launcher activity in this package, that it is the main
 * screen, and that starting it from the launcher intent shows its views and starts the clipboard
 * watcher. Conf must already hold the application as its context before any screen is built.
 */
package com.jalnero.atrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The app starts through the manifest's launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartsMainScreenAndWatcher() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertSame(app, Conf.context);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
		assertEquals(1, found.size());
		String name = found.get(0).activityInfo.name;
		assertEquals(aTranceActivity.class.getName(), name);

		aTranceActivity activity = (aTranceActivity) Robolectric
				.buildActivity(Class.forName(name).asSubclass(aTranceActivity.class), launch).setup().get();
		assertNotNull(activity.findViewById(Conf.getId("input")));
		assertNotNull(activity.findViewById(Conf.getId("btn_photo")));
		assertEquals(CBWatcherService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
