/*
 * Opens the device camera when its surface is created, binds the preview frames to that surface,
 * starts the preview on each surface change, and stops and releases the camera when the surface is
 * destroyed or onPause is called. The camera field is null whenever no camera is held, which is
 * what every later step checks.
 */
package com.jalnero.atrance;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Camera preview. The camera is open while the surface exists; PhotoActivity reads camera.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "Preview";

	Camera camera;

	@SuppressWarnings("deprecation")
	public Preview(Context context) {
		super(context);
		getHolder().addCallback(this);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
		} catch (Throwable t) {
			Log.e(TAG, "no camera: " + t);
			// Camera.open() returns null when there is no back camera, so setPreviewDisplay then
			// throws and lands here; calling onPause also frees a camera that opened but could not
			// bind.
			onPause();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (camera != null)
			camera.startPreview();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		onPause();
	}

	public void onPause() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
