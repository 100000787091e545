/*
 * Draws a language name in white with a soft black shadow near the top-left corner of an otherwise
 * empty view; setLang swaps the name and asks for a redraw.
 */
package com.jalnero.atrance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Drawn over the camera preview: shows the source language.
 */
public class DrawView extends View {
	String lang;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawView(Context context, String lang) {
		super(context);
		this.lang = lang;
		paint.setColor(Color.WHITE);
		paint.setShadowLayer(3, 1, 1, Color.BLACK);
		paint.setTextSize(24 * getResources().getDisplayMetrics().density);
	}

	public void setLang(String lang) {
		this.lang = lang;
		invalidate();
	}

	protected void onDraw(Canvas canvas) {
		// Text size and position both follow the density: at density 2 the size is 48 pixels, so
		// the text starts 48 pixels in and its baseline sits 96 pixels down; a null name draws
		// nothing.
		if (lang != null)
			canvas.drawText(lang, paint.getTextSize(), 2 * paint.getTextSize(), paint);
	}
}
