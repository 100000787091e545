/*
 * Runs the tap-and-translate flow end to end under Robolectric: the main screen starts the
 * clipboard watcher, the test runs that service by hand, then puts clips on the clipboard and
 * inspects the phone-type windows the service adds. A tap on such an icon must remove it and start
 * the main screen with the copied text as EXTRA_QUERY, which the test feeds back through
 * onNewIntent. Other tests pin the icon's timeout, the cases that show no icon, and that copied
 * text never reaches stdout or the log.
 */
package com.jalnero.atrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/** Tap and translate. */
@RunWith(RobolectricTestRunner.class)
public class CBWatcherServiceTest {
	Application app;
	ActivityController<aTranceActivity> main;
	WindowManager wm;
	ClipboardManager clipboard;

	@Before
	public void startApp() {
		app = RuntimeEnvironment.getApplication();
		main = Robolectric.buildActivity(aTranceActivity.class).setup();
		// Robolectric only records startService, so the recorded intent is replayed here to create
		// and start the watcher for real.
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(CBWatcherService.class, started).create().startCommand(0, 1);
		wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/**
	 * Counts only windows of TYPE_PHONE, the type the watcher uses for its floating icon, so other
	 * views held by the window manager are ignored.
	 */
	List<View> icons() {
		List<View> icons = new ArrayList<>();
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews())
			if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_PHONE)
				icons.add(view);
		return icons;
	}

	String copyAndTap(String text) {
		return copyAndTap(text, 50);
	}

	/**
	 * Sends a down at (500, 900) at time 0 and an up at (510, 890) after pressMillis, a 10-pixel
	 * drift that must still count as a tap. The icon must be gone afterwards, and the started
	 * activity must be the main screen.
	 */
	String copyAndTap(String text, long pressMillis) {
		clipboard.setPrimaryClip(ClipData.newPlainText("copied", text));
		assertEquals(1, icons().size());
		View icon = icons().get(0);
		icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 900, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(0, pressMillis, MotionEvent.ACTION_UP, 510, 890, 0));
		assertEquals(0, icons().size());
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(aTranceActivity.class.getName(), opened.getComponent().getClassName());
		return opened.getStringExtra("EXTRA_QUERY");
	}

	TextView input() {
		return (TextView) main.get().findViewById(Conf.getId("input"));
	}

	@Test
	public void copiedTextsOpenMainScreenOnTap() throws Exception {
		clipboard.setPrimaryClip(ClipData.newPlainText("copied", "first"));
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) icons().get(0).getLayoutParams();
		Point size = new Point();
		wm.getDefaultDisplay().getSize(size);
		assertEquals(size.x, lp.x);
		// The icon is placed at the right edge of the display, half way down.
		assertEquals(size.y / 2, lp.y);
		// Runs past the seven-second hide delay so the first icon is gone before copyAndTap checks
		// that exactly one icon is shown.
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);

		// main.newIntent delivers the tap's intent the way the system does to a running
		// single-task activity, so showQuery must replace the input each time.
		main.newIntent(new Intent(app, aTranceActivity.class).putExtra("EXTRA_QUERY", copyAndTap("Hello world")));
		assertEquals("Hello world", input().getText().toString());
		main.newIntent(new Intent(app, aTranceActivity.class).putExtra("EXTRA_QUERY", copyAndTap("Good night")));
		assertEquals("Good night", input().getText().toString());

		// A running main screen gets the new text through onNewIntent only as a single task.
		ActivityInfo info = app.getPackageManager().getActivityInfo(
				main.get().getComponentName(), PackageManager.GET_META_DATA);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
	}

	@Test
	public void iconHidesAfterSevenSecondsAndOnlyForText() {
		clipboard.setPrimaryClip(ClipData.newPlainText("copied", "text"));
		// Shows at 6.9 seconds and is gone at 7.1, which brackets the hide delay around seven
		// seconds.
		ShadowLooper.idleMainLooper(6900, TimeUnit.MILLISECONDS);
		assertEquals(1, icons().size());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(icons().isEmpty());

		ClipDescription plain = new ClipDescription("none", new String[] { "text/plain" });
		// A clip that claims text/plain but carries no text must not show an icon.
		clipboard.setPrimaryClip(new ClipData(plain, new ClipData.Item((CharSequence) null)));
		assertTrue(icons().isEmpty());

		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("use_tap_and_translate", false).commit();
		clipboard.setPrimaryClip(ClipData.newPlainText("copied", "text"));
		assertTrue(icons().isEmpty());
	}

	@Test
	public void ordinaryTapOpensAndCopiedTextStaysOutOfLogs() {
		// stdout is swapped for a buffer so anything printed during the tap can be searched for
		// the copied text.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			// Longer than the tap timeout, shorter than a long press.
			assertEquals("my secret", copyAndTap("my secret", 200));
		} finally {
			// Restored in finally so a failed assertion does not leave later tests writing into
			// the buffer.
			System.setOut(out);
		}
		assertFalse(printed.toString().contains("my secret"));
		// The Robolectric log is checked as well, since the service could write through Log
		// instead of stdout.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg.contains("my secret"));
	}
}
