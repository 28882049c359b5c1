/*
 * A Gallery subclass with no behaviour of its own; its two constructors cover creation from code
 * and inflation from XML.
 */
package com.dalnobex.pub;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class CoverFlow extends Gallery {

	public CoverFlow(Context context) {
		super(context);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
