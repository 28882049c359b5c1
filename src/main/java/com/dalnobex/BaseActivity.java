/*
 * Base screen that keeps each live instance in the shared PublicVar.list and makes both the
 * returnpic button and a first back press return to DoubleTabHost's first tab with reset icons.
 * Subclasses must call setContentView before super.onCreate, since the button is looked up in the
 * current layout and a missing layout leaves it null.
 */
package com.dalnobex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalnobex.pub.PublicVar;
import com.dalnobex.pub.testOntouchUtil;

public class BaseActivity extends Activity {
	private Context context = this;
	private Intent intent = new Intent();
	private Button returnPicBtn;
	private ImageView homeIv;
	private ImageView myIv;
	private ImageView setIv;
	private Button returnPic;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added here and removed in onDestroy, so the list holds only screens not yet destroyed.
        PublicVar.list.add(BaseActivity.this);
        
        returnPicBtn = (Button) findViewById(R.id.returnpic);
        returnPicBtn.setOnTouchListener(testOntouchUtil.TouchLight);
        returnPicBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The home icon gets its alternate drawable and the other three their plain ones;
				// then tab 0 is selected and PublicVar.bottomStatus is set to 0 to match.
				DoubleTabHost.homeIv .setBackgroundResource(R.drawable.main_home_pic1);
				DoubleTabHost.newsIv .setBackgroundResource(R.drawable.main_news_pic);
				DoubleTabHost.serviceIv.setBackgroundResource(R.drawable.main_service_pic);
				DoubleTabHost.setIv .setBackgroundResource(R.drawable.main_set_pic);
				DoubleTabHost.mTabHost.setCurrentTab(0);
				PublicVar.bottomStatus = 0;
			}
		});
       
    }
    @Override    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the first back press consumes it, so this screen is not closed and
        // the user lands on the home tab instead.
        boolean ref = true;
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
        	 DoubleTabHost.homeIv .setBackgroundResource(R.drawable.main_home_pic1);
				DoubleTabHost.newsIv .setBackgroundResource(R.drawable.main_news_pic);
				DoubleTabHost.serviceIv.setBackgroundResource(R.drawable.main_service_pic);
				DoubleTabHost.setIv .setBackgroundResource(R.drawable.main_set_pic);
				DoubleTabHost.mTabHost.setCurrentTab(0);
				PublicVar.bottomStatus = 0;
        }else{
            // Other keys, and held back events with a repeat count above zero, get the default
            // handling.
            ref = super.onKeyDown(keyCode, event);
        }
        return ref;
    }

    @Override
    protected void onDestroy() {
        PublicVar.list.remove(this);// 关闭后不再留在列表中
        super.onDestroy();
    }
}
