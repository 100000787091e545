/*
 * Holds the language name table shared by the screens and the dialog that points the user at the
 * full version.
 */
package com.jalnero.atrance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class Util {
	/**
	 * Language names in Icon_Adapter's flag order; the position is the stored "inputlang".
	 */
	public static final String[] Languages = { "English", "Bulgarian", "Turkish", "German",
			"Spanish", "French", "Italian", "Chinese", "Chinese (Taiwan)" };

	/**
	 * Tells that the chosen language is in the full version, and offers to open it on the market.
	 */
	public static void fullModeAdvert(final Activity activity) {
		// Conf.getString returns the key itself when no string resource matches, so the dialog
		// still shows some text.
		new AlertDialog.Builder(activity)
				.setTitle(Conf.getString("str_full_version_title"))
				.setMessage(Conf.getString("str_full_version_msg"))
				.setPositiveButton(Conf.getString("yes"),
						new DialogInterface.OnClickListener() {
							// Only the yes button acts; the no button has no listener, so it just
							// closes the dialog.
							public void onClick(DialogInterface dialog, int which) {
								activity.startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse(Conf.marketURL)));
							}
						})
				.setNegativeButton(Conf.getString("no"), null).show();
	}
}
