/*
 * Checks the history screen against rows written through HistoryData: the list order, markup
 * removed from shown translations, handing a picked row back to the main screen, edit-mode delete,
 * clear with confirmation, and replacing a row by id. setUp stores two rows a few milliseconds
 * apart, so the second is the newest. Row views are built fresh from the list's adapter with no
 * recycled view, so each call reflects the current data and edit mode.
 */
package com.jalnero.atrance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** History over HistoryData. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	HistoryData hd;

	@Before
	public void saveTranslations() throws Exception {
		hd = new HistoryData(RuntimeEnvironment.getApplication());
		hd.insert(1, 6, "good morning", "bonjour");
		// Keeps the two rows' stored times apart, so "hello world" sorts first as the newest.
		Thread.sleep(5);
		// The stored translation has bold tags; the list row and the main screen must show it as
		// plain "bonjour le monde".
		hd.insert(1, 6, "hello world", "<b>bonjour</b> le monde");
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, String id) {
		return ((TextView) row.findViewById(Conf.getId(id))).getText().toString();
	}

	@Test
	public void pickFromHistoryLandsOnMainScreen() {
		aTranceActivity main = Robolectric.buildActivity(aTranceActivity.class).setup().get();
		main.findViewById(Conf.getId("btn_history")).performClick();
		// The history screen is built from the exact intent the main screen started, so its result
		// can be routed back with the matching request code.
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, opened.intent).setup().get();

		ListView list = (ListView) history.findViewById(Conf.getId("history_list"));
		assertEquals(2, list.getAdapter().getCount());
		View newest = row(list, 0);
		assertEquals("hello world", text(newest, "textdata"));
		assertEquals("bonjour le monde", text(newest, "translation"));
		assertEquals("good morning", text(row(list, 1), "textdata"));

		list.performItemClick(newest, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
		// Routes the history result into the main screen's onActivityResult as the HISTORY answer.
		shadowOf(main).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(history).getResultIntent());
		assertEquals("hello world", text(main.getWindow().getDecorView(), "input"));
		assertEquals("bonjour le monde", text(main.getWindow().getDecorView(), "translation"));
	}

	@Test
	public void clearAsksAndEditDeletesOneRow() {
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(Conf.getId("history_list"));
		View clear = history.findViewById(Conf.getId("btn_history_clear"));

		clear.performClick();
		// Pressing no must keep both rows; the looper is idled so any work the dialog posts has
		// run first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, list.getAdapter().getCount());

		assertEquals(View.GONE, row(list, 0).findViewById(Conf.getId("delete")).getVisibility());
		history.findViewById(Conf.getId("btn_history_edit")).performClick();
		// The row is fetched again after edit is pressed, because only a newly built row shows the
		// delete control.
		View delete = row(list, 0).findViewById(Conf.getId("delete"));
		assertEquals(View.VISIBLE, delete.getVisibility());
		// Deleting the top row removes the newest, leaving "good morning" at position 0.
		delete.performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("good morning", text(row(list, 0), "textdata"));

		clear.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void insertWithExistingIdReplacesThatRow() {
		Cursor cursor = hd.query();
		cursor.moveToFirst();
		ContentValues values = new ContentValues();
		// Reuses the newest row's id and time (columns 0 and 1) with new text in column 2, so
		// insert must replace that row instead of adding a third.
		values.put(HistoryData.C_ID, cursor.getLong(0));
		values.put(HistoryData.C_TIME, cursor.getLong(1));
		values.put(HistoryData.C_INPUT, "hi world");
		values.put(HistoryData.C_TRANSLATION, "salut le monde");
		cursor.close();
		hd.insert(values);

		cursor = hd.query();
		assertEquals(2, cursor.getCount());
		cursor.moveToFirst();
		// The replaced row keeps its time, so it is still first and now reads "hi world".
		assertEquals("hi world", cursor.getString(2));
		cursor.close();
		hd.close();
	}
}
