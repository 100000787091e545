/*
 * Supplies the rows of a language spinner: the closed spinner shows only an icon, while the open
 * drop-down shows the language name next to the same icon. Both methods inflate a fresh row on
 * each call, get the inflater from Conf.context, and choose the icon by position through matching
 * switches.
 */
package com.jalnero.atrance;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class Icon_Adapter extends ArrayAdapter<String> {

	public Icon_Adapter(Context context,
			int textViewResourceId, String[] objects) {
		super(context, textViewResourceId, objects);
	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater =
		(LayoutInflater) Conf.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View row = inflater.inflate(Conf.getLayout("my_spinner"), parent, false);
		
		TextView language = (TextView) row.findViewById(Conf.getId("language"));
		
		// The medium text appearance is applied first and black second, so the explicit color
		// overrides the appearance's color.
		language.setTextAppearance(Conf.context.getApplicationContext(), android.R.style.TextAppearance_Medium);
		language.setTextColor(Color.BLACK);
		
		// The name is read from Util.Languages by position, not from this adapter's own items.
		language.setText(Util.Languages[position]);

		ImageView icon = (ImageView) row.findViewById(Conf.getId("icon"));

		// Positions 0 to 8 each map to one named drawable. Any higher position sets no icon.
		switch (position) {
		case 0:
			icon.setImageResource(Conf.getDrawable("english"));
			break;
		case 1:
			icon.setImageResource(Conf.getDrawable("bulgaria"));
			break;
		case 2:
			icon.setImageResource(Conf.getDrawable("turkey"));
			break;
		case 3:
			icon.setImageResource(Conf.getDrawable("germany"));
			break;
		case 4:
			icon.setImageResource(Conf.getDrawable("spain"));
			break;
		case 5:
			icon.setImageResource(Conf.getDrawable("france"));
			break;
		case 6:
			icon.setImageResource(Conf.getDrawable("italy"));
			break;
		case 7:
			icon.setImageResource(Conf.getDrawable("china"));
			break;
		case 8:
			icon.setImageResource(Conf.getDrawable("taiwan"));
			break;
		}
		return row;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater =
		(LayoutInflater) Conf.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View row = inflater.inflate(Conf.getLayout("my_spinner1"), parent, false);

		// Pads the spinner itself, not the row, with 8 left, 0 top, 8 right and 8 bottom, and the
		// padding is reapplied on every call.
		parent.setPadding(8,0,8,8);

		ImageView icon = (ImageView) row.findViewById(Conf.getId("icon"));

		// Same mapping as the drop-down switch. The two must change together to keep the icons
		// consistent.
		switch (position) {
		case 0:
			icon.setImageResource(Conf.getDrawable("english"));
			break;
		case 1:
			icon.setImageResource(Conf.getDrawable("bulgaria"));
			break;
		case 2:
			icon.setImageResource(Conf.getDrawable("turkey"));
			break;
		case 3:
			icon.setImageResource(Conf.getDrawable("germany"));
			break;
		case 4:
			icon.setImageResource(Conf.getDrawable("spain"));
			break;
		case 5:
			icon.setImageResource(Conf.getDrawable("france"));
			break;
		case 6:
			icon.setImageResource(Conf.getDrawable("italy"));
			break;
		case 7:
			icon.setImageResource(Conf.getDrawable("china"));
			break;
		case 8:
			icon.setImageResource(Conf.getDrawable("taiwan"));
			break;
		}
		return row;
	}
}
