/*
 * Drives the camera screen opened from the main screen's photo button. setUp fires the preview's
 * surface callbacks by hand, because Robolectric does not create the surface, so Preview opens the
 * camera and starts the preview. The tests then cover the shutter writing the picture to the path
 * from the intent, the gallery button handing back to the main screen's picker, the source
 * language spinner accepting only English and French, and autofocus on tap or on device movement.
 */
package com.jalnero.atrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;

/** The camera screen, its gallery button and the source language. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
	aTranceActivity main;
	ShadowActivity.IntentForResult opened;
	PhotoActivity photo;

	@Before
	public void openCamera() {
		main = Robolectric.buildActivity(aTranceActivity.class).setup().get();
		main.findViewById(Conf.getId("btn_photo")).performClick();
		opened = shadowOf(main).getNextStartedActivityForResult();
		photo = Robolectric.buildActivity(PhotoActivity.class, opened.intent).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(photo.preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			// A 640 by 480 surface change is what starts the camera preview.
			callback.surfaceChanged(holder, 0, 640, 480);
		}
	}

	@Test
	public void shutterWritesPictureToImagePath() {
		// With no stored source language the main screen sends position 0, English, and the
		// overlay shows it.
		assertEquals("English", opened.intent.getStringExtra("lang"));
		assertEquals("English", photo.dv.lang);
		Camera camera = photo.preview.camera;
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Parameters params = camera.getParameters();
		// Offers four picture sizes; after the shutter the camera must be set to 1920 wide, not to
		// the larger 2048 by 1536 also listed.
		params.set("picture-size-values", "640x480,2048x1536,1280x720,1920x1080");
		camera.setParameters(params);

		photo.findViewById(Conf.getId("buttonClick")).performClick();
		assertEquals(1920, camera.getParameters().getPictureSize().width);
		assertTrue(new File(opened.intent.getStringExtra("image-path")).exists());
		assertTrue(photo.isFinishing());
	}

	@Test
	public void galleryButtonOpensPicker() {
		photo.findViewById(Conf.getId("btn_gallery")).performClick();
		assertTrue(photo.isFinishing());
		// Forwards the camera screen's own result code and intent, so the main screen sees the
		// gallery flag as PhotoActivity set it.
		shadowOf(main).receiveResult(opened.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
	}

	@Test
	public void onlyEnglishAndFrenchArePicked() {
		Spinner spinner = (Spinner) photo.findViewById(Conf.getId("source_lang"));
		spinner.setSelection(5);
		ShadowLooper.idleMainLooper();
		// Choosing position 5, French, stores "5" as a string preference and updates the overlay
		// without any dialog.
		assertEquals("5", PreferenceManager.getDefaultSharedPreferences(photo).getString("inputlang", null));
		assertEquals("French", photo.dv.lang);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		spinner.setSelection(3);
		ShadowLooper.idleMainLooper();
		// Choosing position 3, German, is refused: the spinner returns to 5, the stored value and
		// the overlay stay French, and the full-version dialog appears.
		assertEquals(5, spinner.getSelectedItemPosition());
		assertEquals("5", PreferenceManager.getDefaultSharedPreferences(photo).getString("inputlang", null));
		assertEquals("French", photo.dv.lang);
		AlertDialog advert = ShadowAlertDialog.getLatestAlertDialog();
		// Its yes button must open the market link from Conf.
		advert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Conf.marketURL, shadowOf(photo).getNextStartedActivity().getDataString());
	}

	@Test
	public void tapOrMoveFocusesAgain() {
		Camera camera = photo.preview.camera;
		photo.preview.performClick();
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		// Clears the recorded focus request so the sensor steps below start from none.
		camera.cancelAutoFocus();

		SensorManager sm = (SensorManager) photo.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(accelerometer);
		// Registered again after the accelerometer is added, so the screen's listener actually
		// receives the fake events.
		photo.reg_listener();
		float[][] moves = { { 0, 0, 9.8f }, { 0.3f, 0, 9.8f }, { 0.3f, 0.9f, 9.8f } };
		// The loop checks before each reading: no focus after the resting reading or after x
		// changes by 0.3, and focus only once the third reading also moves y by 0.9.
		for (float[] values : moves) {
			assertFalse(shadowOf(camera).hasRequestedAutoFocus());
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, values).build());
		}
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
	}
}
