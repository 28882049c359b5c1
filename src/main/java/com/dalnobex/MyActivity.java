/*
 * Shows the phone number saved under "tel" in the "telExist" preferences, with a button that opens
 * the SMS screen and passes a "changeUser" extra of "yes". Views are looked up and filled in
 * onResume, so a number saved while the screen was in the background shows when it returns.
 */
package com.dalnobex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalnobex.pub.testOntouchUtil;

public class MyActivity extends BaseTwoActivity {

	private TextView currentTelTv;
	private Button changeUserBnt;
	
	private Context context = this;
	private Intent it = new Intent();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.mine);
		super.onCreate(savedInstanceState);
		
		
	}
	
	public void initUI() {
		currentTelTv = (TextView) findViewById(R.id.mine_usernum_value);
		changeUserBnt = (Button) findViewById(R.id.mine_changeuser_bnt);
		
		changeUserBnt.setOnTouchListener(testOntouchUtil.TouchLight);
		changeUserBnt.setOnClickListener(clickEvent());
		

		
		SharedPreferences share = getSharedPreferences("telExist", Context.MODE_PRIVATE);
		String tel = share.getString("tel", "");
		// An empty or missing number leaves the text view with its layout text.
		if (!tel.equals("")) {
			currentTelTv.setText(tel);
		}
	
	}
	

	public View.OnClickListener clickEvent() {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				
				case R.id.mine_changeuser_bnt:
					it.setClass(context, SMSActivity.class);
					it.putExtra("changeUser", "yes");
					break;

				default:
					break;
				}
				startActivity(it);

			}

		};
		return listener;
	}
	@Override
	public void onResume() {
		// initUI runs before super.onResume on every resume, so the text and listeners are set
		// again each time.
		initUI();
		super.onResume();
	}
}
