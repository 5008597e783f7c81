/*
 * An ImageView that only adds the constructor layouts inflate with, passing context and attributes
 * to ImageView.
 */
package com.galvilia.rewards;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The full-screen banner image. */
public class TouchImageView extends ImageView {

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
