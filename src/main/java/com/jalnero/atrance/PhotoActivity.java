/*
 * Runs a fullscreen camera screen that captures a JPEG for the caller and lets the user choose the
 * source language. onCreate stacks a Preview and a DrawView in camera_layout, fills the spinner
 * and wires up the buttons. The spinner listener saves the choice to the "inputlang" preference
 * and passes the language name to the DrawView. Accelerometer movement triggers autofocus, and the
 * sensor listener stays off until focusing ends. The shutter button sets a picture size and takes
 * a picture, and jpegCallback writes it to the "image-path" extra and finishes.
 */
package com.jalnero.atrance;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PhotoActivity extends Activity implements SensorEventListener {

	private static final int SELECT_PHOTO = 100;
	private Uri mImageCaptureUri;

	Preview preview = null;
	ImageView image = null;
	Button buttonClick;

	/**
	 * Set in onCreate and used as the Context for the Preview, the DrawView, the spinner adapter
	 * and the advert call.
	 */
	static Activity instance;
	private static final String TAG = "Photo translation";

	Button btn_gallery;
	Spinner source_lang;

	DrawView dv;
	FrameLayout alParent;

	SensorManager sm;

	/**
	 * Baseline accelerometer reading. mInitialized becomes true once the first event has seeded
	 * the three values.
	 */
	Boolean mInitialized = false;
	float mLastX = 0.0f;
	float mLastY = 0.0f;
	float mLastZ = 0.0f;

	int degree = 0;

	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
		}
	};

	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	/**
	 * Only a fully written file sets RESULT_OK. On an I/O error the stack trace is printed and the
	 * activity finishes without it.
	 */
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			Bundle extras = getIntent().getExtras();
			FileOutputStream outStream = null;
			try {
				String fileNameStr = extras.getString("image-path");
				// The path comes from the launching intent. The file is created or truncated
				// before the JPEG bytes are written.
				outStream = new FileOutputStream(fileNameStr);
				outStream.write(data);
				outStream.close();
				setResult(RESULT_OK);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				try { outStream.close(); } catch (IOException ignored) {}
			}
			Log.d(TAG, "onPictureTaken - jpeg");
			finish();
		}
	};

	void initLanguageButton() {
		final String lang = getResources().getConfiguration().locale.getLanguage();
		ArrayAdapter<String> lang_adapter = (ArrayAdapter<String>)source_lang.getAdapter();

		Integer FromLang = 0;

		// prefs is assigned here, so this must run before the spinner listener, which reads it.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Integer InputLangFromPrefs = -1;
		try {
			// A missing key parses as -1, and stored text that fails to parse also leaves -1.
			InputLangFromPrefs = Integer.parseInt(prefs.getString("inputlang", "-1"));
		}catch(Throwable t) {}

		if (InputLangFromPrefs != -1)
			FromLang = InputLangFromPrefs;
		int pos;
		// FromLang is either 0 or a stored value other than -1, so a selection is always made.
		// With nothing stored, position 0 is selected; a stored "5" selects position 5.
		if (FromLang != -1) {
			pos = FromLang;
			source_lang.setSelection(pos);
		}
	}

	SharedPreferences prefs;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		instance = PhotoActivity.this;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
		    setContentView(Conf.getLayout("photo_h"));
		} else {
		    setContentView(Conf.getLayout("photo"));
		}

		source_lang = (Spinner) findViewById(Conf.getId("source_lang"));
		source_lang.setAdapter(new Icon_Adapter(instance, Conf.getLayout("my_spinner"), Util.Languages));
		initLanguageButton();

		source_lang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: picking position 3 gives value 4, so the stored choice is read. A
				// stored "5" restores position 5, while a stored "2" or "-1" resets to 0. Either
				// way the advert is shown and the restored position is saved.
				final int value = position+1;
				// only languages 1 and 6 can be picked freely; others fall back to the stored choice
				if(value != 1 && value != 6){
					position = Integer.parseInt(prefs.getString("inputlang", "-1"));
					if(position + 1 != 1 && position + 1 != 6){
						position = 0;
						source_lang.setSelection(0);
					}
					source_lang.setSelection(position);
					Util.fullModeAdvert(PhotoActivity.instance);
				}
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("inputlang", String.valueOf(position));
				editor.commit();
				String languageName = source_lang.getSelectedItem().toString();
				dv.setLang(languageName);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});


		// The Preview is added first, so the DrawView added below sits on top of it in the frame.
		preview = new Preview(instance);
		((FrameLayout) findViewById(Conf.getId("camera_layout"))).addView(preview);

		Bundle extras = getIntent().getExtras();
		dv = new DrawView(instance, extras.getString("lang"));
		((FrameLayout) findViewById(Conf.getId("camera_layout"))).addView(dv);

		preview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (preview != null && preview.camera != null) {
					try{
						preview.camera.autoFocus(myAutoFocusCallback);
					}catch(Throwable t){}
				}
			}
		});

		buttonClick = (Button) findViewById(Conf.getId("buttonClick"));
		btn_gallery = (Button) findViewById(Conf.getId("btn_gallery"));

		sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		reg_listener();

		buttonClick.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (preview != null) {
					if(preview.camera != null){
						Camera.Parameters params = preview.camera.getParameters();
						List<Camera.Size> sizes = params.getSupportedPictureSizes();
						if(sizes.size() > 0){
							// pick the supported size closest to 1600 px wide
							Camera.Size size = sizes.get(0);
							// Example: with widths 640, 2048, 1920 and 1280, the first test moves
							// from 640 to 2048 and the second moves to 1920. 1280 changes nothing,
							// so 1920 is used.
							for(int i=1;i<sizes.size();i++){
								Camera.Size size2 = sizes.get(i);
								if(size.width < 1600 && size2.width > size.width) size = size2;
								if(size2.width > 1600 && size2.width < size.width) size = size2;       
							}
							params.setPictureSize(size.width, size.height);
							preview.camera.setParameters(params);
						}
					}
					// Any throw from takePicture is caught and ignored, so a failed capture leaves
					// the screen open.
					try{
								preview.camera.takePicture(shutterCallback, rawCallback,
										jpegCallback);
					}catch(Throwable t){}
				} else {
					// When there is no preview, this tap rebuilds the Preview and DrawView instead
					// of taking a picture.
					if (image != null) {
						((FrameLayout) findViewById(Conf.getId("layout")))
								.removeView(image);
						image = null;
					}
					preview = new Preview(instance);
					((FrameLayout) findViewById(Conf.getId("camera_layout")))
							.addView(preview);

					Bundle extras = getIntent().getExtras();
					dv = new DrawView(instance, extras.getString("lang"));
					((FrameLayout) findViewById(Conf.getId("camera_layout"))).addView(dv);
				}

			}
		});

		btn_gallery.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle extras = new Bundle();
				extras.putBoolean("GALLERY", true);
				intent.putExtras(extras);

				// When this activity is hosted inside a parent, the result is set on the parent.
				// The GALLERY extra lets the caller tell this result apart from a captured photo,
				// which sets RESULT_OK with no data.
				if (getParent() == null) {
					setResult(Activity.RESULT_OK, intent);
				} else {
					getParent().setResult(Activity.RESULT_OK, intent);
				}
				finish();
			}
		});
	}

	public void reg_listener(){
		// Without an accelerometer, no listener is registered and movement never triggers a
		// refocus.
		if(sm.getSensorList(Sensor.TYPE_ACCELEROMETER).size() != 0){
			Sensor s = sm.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
	    		sm.registerListener(this,s,SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	public void unreg_listener(){
		sm.unregisterListener(this);
	}
	
	Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback(){

	    @Override
	    public void onAutoFocus(boolean success, Camera camera) {
	    	// Re-registers the motion listener once focusing ends, whether or not focusing
	    	// succeeded.
	    	reg_listener();
	    }};

	protected void onResume() {
		super.onResume();
		if(preview != null && preview.camera != null)
			preview.camera.startPreview();
		reg_listener();
	}

	public void onPause(){
		unreg_listener();
		super.onPause();
		if (preview != null) preview.onPause();
	}

	@Override
	public void onDestroy(){
		unreg_listener();
		super.onDestroy();
		if (preview != null) preview = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		// The first event only sets the baseline, so all its deltas are zero.
		if (!mInitialized) {
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			mInitialized = true;
		}

		float deltaX = Math.abs(mLastX - x);
		float deltaY = Math.abs(mLastY - y);
		float deltaZ = Math.abs(mLastZ - z);

		// refocus when the device moves noticeably
		if ((deltaX > .5f) | (deltaY > .5f) | (deltaZ > .5f)) {
			// The listener stays off while focusing. myAutoFocusCallback turns it back on, or it
			// is turned on at once when there is no camera or autoFocus throws.
			unreg_listener();
			if(preview != null && preview.camera != null){
          			try{
          				preview.camera.cancelAutoFocus();
          			}catch(Throwable t){}
				try{
					preview.camera.autoFocus(myAutoFocusCallback);
				}catch(Throwable t){ reg_listener(); }
      		} else reg_listener();
			// The baseline moves only on a refocus, so slow drift adds up. Example: from x 0.2,
			// readings of 0.4 and 0.6 do nothing, and 0.75 (delta 0.55) triggers a refocus.
			mLastX = x;
			mLastY = y;
			mLastZ = z;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	
	public void onOrientationChanged() {
		unreg_listener();
	}
}
