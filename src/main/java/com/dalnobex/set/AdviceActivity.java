/*
 * Feedback screen: the user picks a category in a spinner and types text. On confirm, the text is
 * length-checked, the label is mapped to a numeric code, and an AsyncTask sends both through
 * AdviceClient with the device ID and any saved phone number. A progress dialog shows while the
 * task runs. onPostExecute shows a thank-you or failure toast and opens DoubleTabHost on success.
 * It then posts a message to the handler built in onPreExecute, which closes the dialog, so
 * onPreExecute must have run first.
 */
package com.dalnobex.set;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalnobex.BaseTwoActivity;
import com.dalnobex.DoubleTabHost;
import com.dalnobex.R;
import com.dalnobex.client.AdviceClient;
import com.dalnobex.entity.Advice;
import com.dalnobex.pub.PublicVar;

import java.util.ArrayList;
import java.util.List;

public class AdviceActivity extends BaseTwoActivity {
	private Context context = this;
	private EditText contentEditText = null;
	private ImageView backImageView;
	private ImageView helpImageView;
	private Spinner typeSpinner;
	private List<String> list = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	Button button;
	ProgressDialog pDialog=null;
	/**
	 * Assigned in MyTask.onPreExecute and used in onPostExecute to dismiss that task's progress
	 * dialog.
	 */
	private Handler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		/**
		 * 去掉标题栏
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView, which is why the title bar is
		// removed first.
		setContentView(R.layout.advice);
		contentEditText = (EditText)findViewById(R.id.adviceContent);
		typeSpinner = (Spinner)findViewById(R.id.adviceType);
		// The order of these labels matters only for display; changeTypeTextToCode maps each label
		// to its code by text, not by position.
		list.add("其他");
		list.add("表扬");
		list.add("建议");
		list.add("批评");
		list.add("咨询");
		adapter = new ArrayAdapter<String>(this, R.layout.feekbackspinner, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
		button = (Button)findViewById(R.id.button_ok);
		button.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				String content = contentEditText.getText().toString().trim();
				// Text longer than 1000 characters after trimming gets a toast, and the click
				// returns without sending.
				if(content.length() <= 1000){
					String newcontent="";
						for(int j=0;j<content.length();j++){
							if(content.charAt(j)=='%'){
								newcontent+='%';										
							}else {
								newcontent+=content.charAt(j);
							}
						}
					
					content = newcontent;
						
					
				}else {
					Toast.makeText(context, "反馈内容长度不能超过1000", Toast.LENGTH_SHORT).show();
					return;
				}
				System.out.println("content-->"+content);
				System.out.println("typeSpinner.getSelectedItem().toString()-->"+typeSpinner.getSelectedItem().toString());
				String type = changeTypeTextToCode(typeSpinner.getSelectedItem().toString());
				System.out.println("code-->"+type);
				// content comes from toString() and cannot be null here; whitespace-only input
				// trims to "" and is rejected with a toast.
				if(content != null && !content.equals("")){
					
					MyTask myTask=new MyTask();
					myTask.execute(type,content);
					
				}else {
					Toast.makeText(context,"内容不能为空", Toast.LENGTH_SHORT).show(); 
				}
			}
		});
		// The base onCreate runs last, after the layout, spinner and click listener are set up.
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Maps a category label to the code sent to the server, e.g. "建议" gives "2". Any label not in
	 * the five-item list returns "".
	 */
	public String changeTypeTextToCode(String adviceType){
		String code = "";
		if(adviceType.equals("其他")){
			code = "0";
		}else if(adviceType.equals("表扬")){
			code = "1";
		}else if(adviceType.equals("建议")){
			code = "2";
		}else if(adviceType.equals("批评")){
			code = "3";
		}else if(adviceType.equals("咨询")){
			code = "4";
		}
		return code;
	}
	private class MyTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {//在执行doInBackground之前调用，用于初始化一些东西
			// The dialog is cancelable and is captured by the handler below, so each task run
			// closes its own dialog.
			final ProgressDialog waitDialog = ProgressDialog.show(context,
									"", "数据正在处理中...", true, true);
			handler = new Handler(){  
	            @Override  
	            public void handleMessage(Message msg) {    
	                if(msg.what==1){
	                	if(waitDialog.isShowing())
	                		waitDialog.dismiss();  
	                }
	            }  
	        };  
		}
		@Override
		protected String doInBackground(String... params) {
			TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);    
			String deviceID = tm.getDeviceId();  
			//判断是否已经存在电话号码
			SharedPreferences share = getSharedPreferences("telExist", Context.MODE_PRIVATE);
        	// Defaults to "" when no number was saved; in that case an empty phone number is sent.
        	String tel = share.getString("tel", "");
			Advice advice = new Advice();
			advice.setTelId(deviceID);
			System.out.println("deviceID-->"+deviceID);
			if(tel!=null&&!tel.equals("")){
				advice.setTelNum(tel);
			}else {
				advice.setTelNum("");
			}
			advice.setAdviceType(params[0]);
			advice.setAdviceContent(params[1]);
			advice.setProgramNo("3");
			try {
				AdviceClient client = new AdviceClient(context,"paltformUrl");
				// If addAdvice throws, advice still points to the locally built object, and its
				// getAddSuccess value is what gets returned.
				advice = client.addAdvice(advice);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null reply becomes "", which onPostExecute treats as a failure.
			return advice == null ? "" : advice.getAddSuccess();
		}
		@Override
		protected void onPostExecute(String result) {
			// Only the result "1" counts as success; any other value, including "", shows the
			// connection-failure toast.
			if("1".equals(result)){
				Toast.makeText(context,"谢谢您的关注与支持！", Toast.LENGTH_SHORT).show();  
				Intent i = new Intent(AdviceActivity.this,DoubleTabHost.class);
				PublicVar.bottomStatus = 3;
				
				startActivity(i);
			}else {
				
				Toast.makeText(context,"连接服务器失败，请稍后重试", Toast.LENGTH_SHORT).show();  
			}
			// Sent in both branches, so the progress dialog is dismissed whether or not the
			// request succeeded.
			Message mes = new Message();
            mes.what = 1;
            handler.sendMessage(mes);
			
		}
		
		
	}
}
