/*
 * Builds the about screen in code: a single TextView filled from the tentang_isi string resource
 * becomes the whole content view, with no layout file.
 */
package com.synobex.kamusjerman;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.TextView;

/**
 * Shows a short text about the app; opened from the options menu.
 */
public class AboutActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView about = new TextView(this);
		about.setText(R.string.tentang_isi);
		setContentView(about);
	}
}
