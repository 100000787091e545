/*
 * Checks that text read from a camera photo or from a gallery image lands in the main screen's
 * input box. The test writes a rendered "Hello world" JPEG to the path the photo button sends,
 * then returns results straight to the main screen as the camera screen would. It also checks that
 * a cancelled camera leaves the input alone, and that a gallery request leads through the picker
 * to OCR of the picked content stream.
 */
package com.jalnero.atrance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.jalnero.ocr.OCRTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/** The photo's or the gallery image's text on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoToTextTest {

	@Test
	public void photoAndGalleryTextLandInInput() throws Exception {
		aTranceActivity main = Robolectric.buildActivity(aTranceActivity.class).setup().get();
		TextView input = (TextView) main.findViewById(Conf.getId("input"));
		main.findViewById(Conf.getId("btn_photo")).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		Files.write(new File(camera.intent.getStringExtra("image-path")).toPath(),
				OCRTest.image("jpg", new String[] { "Hello world" }));
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// OCR text can carry trailing whitespace or line breaks, so it is trimmed before
		// comparing.
		assertEquals("Hello world", input.getText().toString().trim());

		// A cancelled camera writes no file and changes nothing.
		main.findViewById(Conf.getId("btn_photo")).performClick();
		camera = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Hello world", input.getText().toString().trim());

		// Reuses the camera request with a gallery flag, which makes the main screen start the
		// picker instead of reading the old photo.
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("GALLERY", true));
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The content resolver is given a PNG under a made-up media URI, so openInputStream in the
		// main screen returns these bytes.
		shadowOf(main.getContentResolver()).registerInputStream(picked,
				new ByteArrayInputStream(OCRTest.image("png", new String[] { "Good night" })));
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("Good night", input.getText().toString().trim());
	}
}
