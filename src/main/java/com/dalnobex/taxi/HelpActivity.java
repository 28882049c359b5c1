/*
 * Static taxi help screen: it sets the taxi_help layout and then calls BaseTwoActivity's onCreate.
 */
package com.dalnobex.taxi;

import android.os.Bundle;

import com.dalnobex.BaseTwoActivity;
import com.dalnobex.R;

public class HelpActivity extends BaseTwoActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.taxi_help);
		
		super.onCreate(savedInstanceState);
	}

}
