package com.pelvivik.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the PDF viewer (a renderer, not served by any registry): opens the file the intent
 * names and shows its name and size instead of its pages.
 */
public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		java.io.File file = new java.io.File(uri.getPath());
		TextView text = new TextView(this);
		text.setText(file.getName() + (file.isFile() ? " (" + file.length() + " bytes)" : " (not found)"));
		setContentView(text);
	}
}
