package com.app.jw.components;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that can justify its text.
 */
public class TextViewEx extends TextView {

	public TextViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the text, spread to both margins when justify is set.
	 */
	public void setText(String text, boolean justify) {
		// Justification modes exist only from API 26; older devices show the text unjustified
		// whatever the flag.
		if (Build.VERSION.SDK_INT >= 26) {
			setJustificationMode(justify ? Layout.JUSTIFICATION_MODE_INTER_WORD
					: Layout.JUSTIFICATION_MODE_NONE);
		}
		setText(text);
	}
}
