/*
 * Base screen that registers each instance in PublicVar.list for its lifetime and makes the
 * returnpic button close the current screen; subclasses must set their layout before calling
 * super.onCreate so the button can be found.
 */
package com.dalnobex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalnobex.pub.PublicVar;
import com.dalnobex.pub.testOntouchUtil;

public class BaseTwoActivity extends Activity {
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
        // Paired with the removal in onDestroy so destroyed screens do not linger in the shared
        // list.
        PublicVar.list.add(BaseTwoActivity.this);
        
        returnPicBtn = (Button) findViewById(R.id.returnpic);
        returnPicBtn.setOnTouchListener(testOntouchUtil.TouchLight);
        returnPicBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				//返回
				finish();
			}
		});
        
    }

    @Override
    protected void onDestroy() {
        PublicVar.list.remove(this);// 关闭后不再留在列表中
        super.onDestroy();
    }
   
}
