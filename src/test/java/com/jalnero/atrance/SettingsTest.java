/*
 * Checks the Preferences application and the Conf lookups as the app calls them: stored languages
 * read -1 until set and then return the value written, and Conf resolves names to resources,
 * falling back when a name or the context is missing.
 */
package com.jalnero.atrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Preferences and Conf as called. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void languagesReadMinusOneUntilSetThenBack() {
		Preferences prefs = (Preferences) RuntimeEnvironment.getApplication();
		assertEquals(-1, (int) prefs.getDefaultSourceLanguage());
		assertEquals(-1, (int) prefs.getDefaultDestinationLanguage());
		assertEquals(false, prefs.getUseLastLanguages());
		prefs.setDefaultSourceLanguage(5);
		prefs.setDefaultDestinationLanguage(0);
		prefs.setUseLastLanguages(true);
		assertEquals(5, (int) prefs.getDefaultSourceLanguage());
		assertEquals(0, (int) prefs.getDefaultDestinationLanguage());
		assertEquals(true, prefs.getUseLastLanguages());
	}

	@Test
	public void confLooksUpByNameAndFallsBack() {
		assertTrue(Conf.getLayout("main") > 0);
		// An unknown drawable name gives 0, while an unknown string name comes back as the name
		// itself.
		assertEquals(0, Conf.getDrawable("no_such_drawable"));
		assertEquals("Yes", Conf.getString("yes"));
		assertEquals("no_such_string", Conf.getString("no_such_string"));
		Context context = Conf.context;
		// Conf.context is static and shared by every test, so it is cleared only inside try and
		// always put back.
		Conf.context = null;
		try {
			assertEquals(-1, Conf.getId("input"));
			// Without a context, ids resolve to -1 and strings fall back to their own name, even
			// when a resource exists.
			assertEquals("yes", Conf.getString("yes"));
		} finally {
			Conf.context = context;
		}
	}
}
