/*
 * Builds the main screen, starts the clipboard watcher and fills the input box from four sources:
 * the launch or new intent, a picked history row, a camera photo and a gallery image. Photos and
 * gallery images go through the static OCR calls, whose text is read back with OCR.getText only
 * when the call reports success. The photo file path is fixed in the app's private files directory
 * and shared with PhotoActivity through the intent. The camera screen can also hand control back
 * to start the gallery picker.
 */
package com.jalnero.atrance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnero.ocr.OCR;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Main screen: the text to translate and its translation. Starts the clipboard watcher, shows
 * the text it sends (EXTRA_QUERY), and takes text from History, the camera and the gallery.
 */
public class aTranceActivity extends Activity {

	/**
	 * Request codes that tell onActivityResult which started screen is answering.
	 */
	private static final int HISTORY = 1;
	private static final int PHOTO = 2;
	private static final int GALLERY = 3;

	EditText input;
	TextView translation;
	File imageFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Conf.getLayout("main"));

		input = (EditText) findViewById(Conf.getId("input"));
		translation = (TextView) findViewById(Conf.getId("translation"));
		// The same path is used for every photo, so each new picture overwrites the last one.
		imageFile = new File(getFilesDir(), "photo.jpg");

		findViewById(Conf.getId("btn_history")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(aTranceActivity.this, HistoryActivity.class), HISTORY);
			}
		});

		findViewById(Conf.getId("btn_photo")).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(aTranceActivity.this, PhotoActivity.class);
				intent.putExtra("image-path", imageFile.getPath());
				// The stored source language is -1 until set, so Math.max turns that into position
				// 0, English, instead of an out-of-range index.
				intent.putExtra("lang", Util.Languages[Math.max(0, sourceLanguage())]);
				startActivityForResult(intent, PHOTO);
			}
		});

		// Runs on every onCreate, so the watcher is started again whenever this screen is
		// recreated.
		startService(new Intent(this, CBWatcherService.class));
		showQuery(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the text most recently shown.
		setIntent(intent);
		showQuery(intent);
	}

	void showQuery(Intent intent) {
		String query = intent.getStringExtra("EXTRA_QUERY");
		if (query != null)
			input.setText(query);
	}

	int sourceLanguage() {
		return ((Preferences) getApplication()).getDefaultSourceLanguage();
	}

	/**
	 * Tesseract's code of the stored source language: French at position 5, else English.
	 */
	String ocrLanguage() {
		// Any other position, including -1 when nothing is stored, falls back to English.
		return sourceLanguage() == 5 ? "fra" : "eng";
	}

	String ocrDataPath() {
		return new File(getFilesDir(), "tessdata").getPath();
	}

	void showOcrText(boolean recognised) {
		// OCR.getText reads the result of the latest OCR call, so this must run right after the
		// call whose result it reports.
		if (recognised)
			input.setText(OCR.getText());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == HISTORY && resultCode == RESULT_OK) {
			// A RESULT_OK from History is expected to carry data; the translation is set as-is
			// next to the picked text.
			input.setText(data.getCharSequenceExtra("text"));
			translation.setText(data.getStringExtra("translation"));
		} else if (requestCode == PHOTO) {
			// PhotoActivity sets RESULT_OK once the picture is written.
			if (data != null && data.getBooleanExtra("GALLERY", false)) {
				// The gallery flag is checked before the result code, so a gallery request opens
				// the picker whatever code PhotoActivity returned.
				Intent pick = new Intent(Intent.ACTION_PICK);
				pick.setType("image/*");
				startActivityForResult(pick, GALLERY);
			} else if (resultCode == RESULT_OK) {
				// A cancelled camera skips this branch, and the input keeps its earlier text.
				showOcrText(OCR.OCR(imageFile.getPath(), ocrDataPath(), ocrLanguage()));
			}
		} else if (requestCode == GALLERY && resultCode == RESULT_OK && data != null) {
			try (InputStream in = getContentResolver().openInputStream(data.getData())) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				// Copies the whole picked image into memory in 8192-byte reads, so OCRData
				// receives the full encoded file rather than a stream.
				for (int n; (n = in.read(buffer)) > 0;)
					bytes.write(buffer, 0, n);
				showOcrText(OCR.OCRData(bytes.toByteArray(), ocrDataPath(), ocrLanguage()));
			} catch (IOException e) {
				// A read failure is only printed, and the input keeps its earlier text.
				e.printStackTrace();
			}
		}
	}
}
