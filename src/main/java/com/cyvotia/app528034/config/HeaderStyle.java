/*
 * Carries the header and list colours that ConfigSource.buildHeaderStyle parses, and applies the
 * header to an activity's title views. applyTo needs the current layout to contain the titletext
 * and titleimage views. It uses only headerBg and hasHeaderImage; the other values are read
 * through the getters. Until the setters run, the fields keep white and black defaults.
 */
package com.cyvotia.app528034.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app528034.R;

public final class HeaderStyle {
	private int headerBg = Color.WHITE;
	private int sectionHeaderBg = Color.WHITE;
	private int headerTitleBg = Color.BLACK;
	private int rowDescColor = Color.BLACK;
	private int rowTitleColor = Color.BLACK;
	/**
	 * The default is in hex form, but buildHeaderStyle always replaces it with an "rgb(r,g,b)"
	 * string.
	 */
	private String rowTitleColorString = "#000000";
	private String headerImage;
	private boolean hasHeaderImage = false;

	// ========================================================================
	// mutators
	// ========================================================================

	public void setHeaderBg(int headerBg) {
		this.headerBg = headerBg;
	}

	public void setSectionHeaderBg(int sectionHeaderBg) {
		this.sectionHeaderBg = sectionHeaderBg;
	}

	public void setHeaderTitleBg(int headerTitleBg) {
		this.headerTitleBg = headerTitleBg;
	}

	public int getRowDescColor() {
		return rowDescColor;
	}

	public void setRowDescColor(int rowDescColor) {
		this.rowDescColor = rowDescColor;
	}

	public int getRowTitleColor() {
		return rowTitleColor;
	}

	public void setRowTitleColor(int rowTitleColor) {
		this.rowTitleColor = rowTitleColor;
	}

	public String getRowTitleColorString() {
		return rowTitleColorString;
	}

	public void setRowTitleColorString(String rowTitleColorString) {
		this.rowTitleColorString = rowTitleColorString;
	}

	public void setHasHeaderImage(boolean headerImageExists) {
		// Set separately from the image value. applyTo checks only this flag.
		this.hasHeaderImage = headerImageExists;
	}

	public void setHeaderImage(String headerImage) {
		this.headerImage = headerImage;
	}

	// ========================================================================
	// public
	// ========================================================================

	public void applyTo(Activity activity, String title) {
		// Both views must exist in the activity's current layout; otherwise the setVisibility
		// calls below fail on null.
		TextView titleText = (TextView) activity.findViewById(R.id.titletext);
		ImageView titleImage = (ImageView) activity.findViewById(R.id.titleimage);

		// In landscape the header is hidden entirely and the window goes fullscreen, whatever the
		// image flag says.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// don't show the header
			titleImage.setVisibility(View.GONE);
			titleText.setVisibility(View.GONE);
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			if (hasHeaderImage) {
				titleText.setVisibility(View.GONE);
				// Shows the drawable bundled as R.drawable.header, not a value loaded from the
				// configuration.
				titleImage.setImageResource(R.drawable.header);
				titleImage.setVisibility(View.VISIBLE);
			} else {
				titleImage.setVisibility(View.GONE);
				titleText.setVisibility(View.VISIBLE);
				titleText.setText(title);
				// Only the background colour is applied. The text colour is left as the layout
				// defines it.
				titleText.setBackgroundColor(headerBg);
			}
		}

	}
}
