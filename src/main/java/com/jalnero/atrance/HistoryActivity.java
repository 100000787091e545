/*
 * Shows the saved translation history from HistoryData in a list, newest first, and lets the user
 * pick an entry, delete one, or clear them all. Picking a row returns its input and translation to
 * the caller with RESULT_OK and finishes. The edit toggle flips In_Edit and redraws the list, and
 * the custom adapter shows each row's delete button only while In_Edit is true. Each change
 * re-queries HistoryData and hands the new cursor to the adapter, which closes the old one.
 * onDestroy closes the last cursor and the database helper.
 */
package com.jalnero.atrance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

public class HistoryActivity extends  Activity {

	ToggleButton btn_History_Edit;
	Button btn_History_Clear;
	/**
	 * Read by the adapter's getView on every redraw to decide whether each row's delete button is
	 * visible.
	 */
	Boolean In_Edit = false;

	ListView history_list;
	SimpleCursorAdapter history_adapter;

	HistoryData hd;
	Cursor cursor;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Conf.getLayout("history"));

		Button btn_History_Clear = (Button) findViewById(Conf.getId("btn_history_clear"));
		ToggleButton btn_History_Edit = (ToggleButton) findViewById(Conf.getId("btn_history_edit"));

		btn_History_Clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(HistoryActivity.this)
						.setTitle(Conf.getString("str_del_history_title"))
						.setMessage(Conf.getString("str_del_history_msg"))
						.setPositiveButton(Conf.getString("yes"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Removes every row, so the fresh query that follows
										// yields an empty cursor that replaces the old one in the
										// adapter.
										hd.delete();
										cursor = hd.query();
										history_adapter.changeCursor(cursor);
										history_adapter.notifyDataSetChanged();
									}
								})
						.setNegativeButton(Conf.getString("no"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
			}
		});

		btn_History_Edit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	In_Edit = isChecked;
		    	// history_list is assigned further down in onCreate, and this listener can only
		    	// run once the user toggles the button after onCreate has finished.
		    	BaseAdapter ba = (BaseAdapter)history_list.getAdapter();
		    	ba.notifyDataSetChanged();
		    }
		});

		history_list = (ListView) findViewById(Conf.getId("history_list"));
		history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {

				TextView textdata = (TextView) view.findViewById(Conf.getId("textdata"));
				TextView translation = (TextView) view.findViewById(Conf.getId("translation"));

				Intent intent = new Intent();
				// The input is sent as the TextView's CharSequence, while the translation, which
				// was set from Html.fromHtml, is turned into a plain String without its styling.
				intent.putExtra("text", textdata.getText());
				intent.putExtra("translation", translation.getText().toString());
				HistoryActivity.this.setResult(Activity.RESULT_OK,intent);
				HistoryActivity.this.finish();
			}
		});

		hd = new HistoryData(this);
		cursor = hd.query();
		String[] from = { HistoryData.C_INPUT };
		int[] to = { Conf.getId("textdata") };
		// The from/to mapping binds only the input column, but getView below fills both text views
		// itself.
		history_adapter = new mySimpleCursorAdapter(this, Conf.getLayout("history_row"), cursor, from, to);
		history_list.setAdapter(history_adapter);
	}

	protected void onDestroy() {
		super.onDestroy();
		// A row delete swaps a new cursor into the adapter without updating the cursor field, so
		// the current cursor is taken from the adapter.
		history_adapter.getCursor().close();
		hd.close();
	}

	class mySimpleCursorAdapter extends SimpleCursorAdapter {

		public mySimpleCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to) {
			super(context, layout, c, from, to);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = getLayoutInflater().inflate(Conf.getLayout("history_row"), parent, false);
		    // With a null projection the query returns columns in table order: 0 _id, 1 time, 2
		    // input, 3 translation. The indexes below rely on that order.
		    Cursor cursor = history_adapter.getCursor();
		    cursor.moveToPosition(position);

		    ImageButton delete = (ImageButton) v.findViewById(Conf.getId("delete"));
		    TextView input = (TextView) v.findViewById(Conf.getId("textdata"));
		    TextView translation = (TextView) v.findViewById(Conf.getId("translation"));

		    input.setText(cursor.getString(2));
		    translation.setText(Html.fromHtml(cursor.getString(3)));

			delete.setVisibility(In_Edit ? View.VISIBLE : View.GONE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Cursor cursor = history_adapter.getCursor();
				    // position is the value captured when this row was built. The click re-reads
				    // that row's _id from column 0 and deletes the row by that id.
				    cursor.moveToPosition(position);
				    long id = cursor.getLong(0);
				    hd.delete(id);
					cursor = hd.query();
					history_adapter.changeCursor(cursor);
				}
			});

		    return v;
		}
	};
}
