/*
 * Static screen that shows the aboutproduct layout, setting the content view before the base
 * onCreate runs.
 */
package com.dalnobex.set;

import android.os.Bundle;

import com.dalnobex.BaseTwoActivity;
import com.dalnobex.R;

public class AboutProductActivity extends BaseTwoActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.aboutproduct);
		super.onCreate(savedInstanceState);
	}

}
