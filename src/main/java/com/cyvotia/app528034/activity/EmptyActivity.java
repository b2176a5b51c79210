/*
 * Activity that only sets a fixed layout on top of BaseActivity's title-less window.
 */
package com.cyvotia.app528034.activity;

import android.os.Bundle;

import com.cyvotia.app528034.R;

/**
 * Shows an empty placeholder layout.
 */
public class EmptyActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fortestsonly);
	}

}
