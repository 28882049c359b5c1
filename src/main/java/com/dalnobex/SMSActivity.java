/*
 * Lets the user log in either with a username and password or with a phone number confirmed by an
 * SMS code. onCreate only shows a chooser, and both choices call init, which loads the main
 * layout, wires the tabs and buttons, and builds the one handler through which LoginThread,
 * VerificationTask and MyTask report back to the UI thread. The SMS path must run in order:
 * VerificationTask stores the server's code in Sms.verificationCodeComp and the target number in
 * codeTel, the submit button checks typed input against both, and only then does MyTask save the
 * number. Either successful login sets PublicVar.isLogin and writes the phone and subscriber ID to
 * the "telExist" preferences; fromFlag decides where the user goes next.
 */
package com.dalnobex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnobex.client.ImitationHttpClient;
import com.dalnobex.entity.Sms;
import com.dalnobex.entity.SmsInfo;
import com.dalnobex.entity.User;
import com.dalnobex.pub.HttpData;
import com.dalnobex.pub.PropertiesUtil;
import com.dalnobex.pub.PublicVar;
import com.dalnobex.pub.testOntouchUtil;

import java.util.regex.Pattern;

import org.json.JSONObject;

/*
 * 短信验证码模块
 * */
public class SMSActivity extends Activity{
	/**
	 * Written as the business field on every request object built here, next to a method name that
	 * selects the server action.
	 */
	private final String BUSINESS = "SmsClient";
	private Context context = this;
	/**
	 * Stays 0 unless init finds extras on the launching intent. When it is 0, a password login
	 * closes ActivityMain and opens DoubleTabHost, and cancel or back reopens WelcomeActivity.
	 */
	private int fromFlag = 0;
	private Sms sendSms, verificationSms;
	private EditText telEditText, verificationEditText, userNameEditText, passwordEditText;
	private Handler handler;
	/**
	 * LoginThread parses "1" plus the server return code, so a return code of "000000" becomes
	 * 1000000, which matches LOGIN_SUCCESS. Any other parsed value except 1, 2 and CONNECT_ERROR
	 * reaches the handler branch that toasts the server message.
	 */
	private final static int LOGIN_SUCCESS = 1000000, USER_NAME_ERROR = 3,
								USER_NAME_UNEXIST = 4, PASSWORD_ERROR = 5,
									CONNECT_ERROR = 6;//"1" + 返回码"000000":登陆成功
	private Button wireless_tab,sms_tab,userLoginBt;
	/**
	 * Progress dialog for the password login, managed only through showProgressDialog and
	 * hideProgressDialog.
	 */
	ProgressDialog pd;
	/**
	 * The first is shown while a code is being sent and the second while a code is being verified.
	 * Handler messages 1 and 2 dismiss them respectively.
	 */
	private ProgressDialog waitDataDialogPub,waitDataDialogPub1;
	/**
	 * Key looked up in R.raw.config to get the endpoint that sends the SMS code.
	 */
	private String url = "smsUrl";
	/**
	 * Set only after the server reports a successful send, so a code is accepted only for the
	 * number it was sent to.
	 */
	private String codeTel = "";//验证码发往的手机号
	/**
	 * Only the chooser layout exists at this point. Every view field is looked up later in init,
	 * so nothing else may touch those fields before init runs.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_select);
		findViewById(R.id.wireless_account).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				init(true);
			}
		});
		findViewById(R.id.sms_account).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
               init(false);				
			}
		});
	}
	/**
	 * Clears both tabs first so that exactly one ends up highlighted. The hidden panel uses
	 * INVISIBLE, so it still takes up layout space.
	 */
	private void changeTo(boolean isChangeToWirelessAccount) {
		wireless_tab.setBackgroundDrawable(null);
		wireless_tab.setTextColor(getResources().getColor(R.color.white));
		sms_tab.setBackgroundDrawable(null);
		sms_tab.setTextColor(getResources().getColor(R.color.white));
		if(isChangeToWirelessAccount) {	
			wireless_tab.setBackgroundResource(R.drawable.tab_fouce);
			wireless_tab.setTextColor(getResources().getColor(R.color.tab_checked));
			findViewById(R.id.sms_login).setVisibility(View.INVISIBLE);
			findViewById(R.id.wireless_login).setVisibility(View.VISIBLE);
		} else {
			sms_tab.setBackgroundResource(R.drawable.tab_fouce);
			sms_tab.setTextColor(getResources().getColor(R.color.tab_checked));
			findViewById(R.id.sms_login).setVisibility(View.VISIBLE);
			findViewById(R.id.wireless_login).setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Dismisses any earlier dialog before replacing pd, so a repeated login tap never leaves a
	 * dialog on screen without a reference to it.
	 */
	private void showProgressDialog(String title,String message) {
		hideProgressDialog();
		pd = new ProgressDialog(this);
	    pd.setTitle(title);
	    pd.setMessage(message);
	    pd.show();
	}
	private void hideProgressDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}
	/**
	 * Runs again on each chooser tap, reloading the layout and rebinding every view field and
	 * listener.
	 */
	public void init(boolean isUsingWirelessAccount){
		setContentView(R.layout.sms);
		// Created on the main thread, so its messages run there even when background threads send
		// them. A message's what field chooses the action: 1 and 2 dismiss the task dialogs,
		// CONNECT_ERROR shows a network toast, and anything else is a login result.
		handler = new Handler(){
			public void handleMessage(Message message){
				// Runs for every message, so the login dialog also closes when only a task dialog
				// was meant to be dismissed.
				hideProgressDialog();
				if(message.what==1){
					 if (waitDataDialogPub.isShowing()) {
						  waitDataDialogPub.dismiss();
					   }
				}else if(message.what==2){
					 if (waitDataDialogPub1.isShowing()) {
						  waitDataDialogPub1.dismiss();
					   }
				}else if(message.what == CONNECT_ERROR){
					Toast.makeText(SMSActivity.this, "网络连接异常,请重新登录", Toast.LENGTH_SHORT)
					.show();
				}else{
					if(message.what == LOGIN_SUCCESS){
						PublicVar.isLogin = true;
						Toast.makeText(context, "验证通过", Toast.LENGTH_SHORT)
						.show();
						// Saves the trimmed username as the phone number, using the same keys that
						// MyTask writes after SMS verification.
						SharedPreferences share = SMSActivity.this.getSharedPreferences("telExist", Context.MODE_PRIVATE);
						TelephonyManager telephonyManager=(TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
						 String imsi= telephonyManager.getSubscriberId();
						 System.out.println("imsi-->"+imsi);
						SharedPreferences.Editor edit =share.edit();
				    	edit.putString("tel", userNameEditText.getText().toString().trim());
				    	edit.putString("imsi", imsi);
				    	edit.commit();
				    	if(fromFlag == 0){
				    		ActivityMain.activityMainInstance.finish();
				    		Intent intent=new Intent();
				    		intent.setClass(context, DoubleTabHost.class);
							startActivity(intent);
				    	}
						finish();
					}else{
						// For login results, obj holds the server's return message that
						// LoginThread attached.
						Toast.makeText(SMSActivity.this, message.obj.toString(),Toast.LENGTH_SHORT).show();
					}
				}
			}
	    };
		TextView introductionTV = (TextView)findViewById(R.id.sms_introduction_text);
		TextView introductionWirlessTV = (TextView)findViewById(R.id.sms_introduction_wirelesstext);
		// Only whether extras exist matters here, not what they contain.
		Bundle bd = getIntent().getExtras();
		if(bd!=null){
			introductionTV.setVisibility(View.GONE);
			introductionWirlessTV.setVisibility(View.GONE);
			fromFlag = 1;
		}
		Button getVerificationCodeButton = (Button)findViewById(R.id.sms_verificationcode_btn);
		Button verificationButton = (Button)findViewById(R.id.sms_submit);
		Button cancelButton = (Button)findViewById(R.id.sms_cancel);
		getVerificationCodeButton.setOnTouchListener(testOntouchUtil.TouchLight);
		verificationButton.setOnTouchListener(testOntouchUtil.TouchLight);
		cancelButton.setOnTouchListener(testOntouchUtil.TouchLight);
		telEditText = (EditText)findViewById(R.id.sms_tel_edit);
		verificationEditText = (EditText)findViewById(R.id.sms_verificationcode_edit);
		userNameEditText = (EditText)findViewById(R.id.user_tel_edit);
		passwordEditText = (EditText)findViewById(R.id.user_verificationcode_edit);
		wireless_tab = (Button)findViewById(R.id.wireless_account_login_tab);
		sms_tab = (Button)findViewById(R.id.sms_account_login_tab);
		wireless_tab.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				changeTo(true);
			}
		});
		sms_tab.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				changeTo(false);
			}
		});
		changeTo(isUsingWirelessAccount);
		userLoginBt = (Button)findViewById(R.id.user_submit);
		userLoginBt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String userName = userNameEditText.getText().toString().trim();
				String password = passwordEditText.getText().toString();
				// trim never returns null, so the empty check is the real guard. The password is
				// not trimmed, so spaces count as content.
				if(userName!=null&&!userName.equals(""))
				{
					if(password!=null&&!password.equals(""))
					{
						showProgressDialog("登录", "正为您登录中,请稍等...");
						User user = new User(userName, password);
				    	new LoginThread(user).start();
			    	}else{
			    		Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT)
						.show();
			    	}
				}else{
					Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT)
					.show();
				}
			}
		});
			getVerificationCodeButton.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					// The first pattern requires exactly 11 digits; the second also limits the
					// prefix. For example, 13912345678 passes both, while 13012345678 passes the
					// first but fails the second and gets the prefix toast. An empty field fails
					// both patterns but is caught by the empty check first.
					String patternTel = "^[0-9]{11}$";
					String regMobileStr = "^1(([3][456789])|([5][012789])|([8][78]))[0-9]{8}$";
					String tel = telEditText.getText().toString(); 
					boolean b = Pattern.matches(patternTel,tel);
					boolean b1 = Pattern.matches(regMobileStr,tel);
					if(tel!=null&&!tel.equals("")){
						if(!b){
							Toast.makeText(context, "手机格式错误", Toast.LENGTH_SHORT)
							.show();
						}else if(!b1){
							Toast.makeText(context, "请输入移动手号码", Toast.LENGTH_SHORT)
							.show();
						}else{
							try {
								VerificationTask myTask = new VerificationTask();
								// An exception here, whether from reading the config or from
								// starting the task, is reported as a network error toast.
								String path = PropertiesUtil.readPropsValue(context, R.raw.config, url);
			                 	System.out.println("path-->"+path);
			                 	// The argument order is request body, URL, phone, which is the
			                 	// order VerificationTask reads from params[0] to params[2].
			                 	String params = "tel=" + tel ;
								myTask.execute(params,path,tel);
							} catch (Exception e) {
								Toast.makeText(context, "网络异常,请稍后再试", Toast.LENGTH_SHORT)
								.show();
							}
 						}
					}else{
						Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT)
						.show();
					}
			 }
		 });
		verificationButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				String patternTel = "^[0-9]{11}$";
				String regMobileStr = "^1(([3][456789])|([5][012789])|([8][78]))[0-9]{8}$";
				// This handler trims the number, but the send-code handler does not, so both must
				// produce the same string for the codeTel comparison to pass.
				String tel = telEditText.getText().toString().trim();
				String verificationCode = verificationEditText.getText().toString().trim();
				boolean b = Pattern.matches(patternTel,tel);
				boolean b1 = Pattern.matches(regMobileStr,tel);
				if(tel!=null&&!tel.equals("")){
					if(!b){
						Toast.makeText(context, "手机格式错误", Toast.LENGTH_SHORT)
						.show();
					}else if(!b1){
						Toast.makeText(context, "不是移动手机号码", Toast.LENGTH_SHORT)
						.show();
					}else{
						if(verificationCode!=null&&!verificationCode.equals("")){
							// The check is purely local. It passes only when both the code and the
							// number match the last successful send; the server is contacted only
							// after that.
							if(!Sms.verificationCodeComp.equals(verificationCode) || !tel.equals(codeTel)){
								Toast.makeText(context, "您输入的验证码有误", Toast.LENGTH_SHORT)
								.show();
							}else{
								try {
									MyTask myTask = new MyTask();
									// MyTask expects the phone in params[0] and the code in
									// params[1].
									myTask.execute(tel,Sms.verificationCodeComp);
								} catch (Exception e1) {
									Toast.makeText(context, "网络异常,请稍后再试11111", Toast.LENGTH_SHORT)
									.show();
								}
							}
						}else{
							Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT)
							.show();
						}
 				    }
				}else{
					Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT)
					.show();
				}
		 }
	    });
		// This button, user_cancel and the back key all behave the same way.
		cancelButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
				if(fromFlag == 0){
					Intent intent=new Intent();
		    		intent.setClass(context, WelcomeActivity.class);
		    		// CLEAR_TOP brings an existing WelcomeActivity to the front and removes the
		    		// activities above it.
		    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
		    }
	    });
		findViewById(R.id.user_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				if(fromFlag == 0){
					Intent intent=new Intent();
		    		intent.setClass(context, WelcomeActivity.class);
		    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
	  }
	  /**
	   * Fills in the routing fields, posts to the endpoint under the "paltformUrl" config key, and
	   * casts the reply to Sms. Network and parse errors are thrown to the caller.
	   */
	  public Sms getSmsInfo(SmsInfo smsInfo )throws Exception{
		  smsInfo.setBusiness(BUSINESS);
		  smsInfo.setMethod("sendVerificationCode");
		  ImitationHttpClient iHttpClient = new ImitationHttpClient(context,"paltformUrl");
		  Sms sms = (Sms)iHttpClient.doPost(smsInfo, Sms.class);
		  return sms;
	  }
	  /**
	   * Same request path as getSmsInfo but with the "saveUserTel" action. MyTask calls it on its
	   * background thread.
	   */
	  public Sms saveSmsInfo(SmsInfo smsInfo )throws Exception{
		  smsInfo.setBusiness(BUSINESS);
		  smsInfo.setMethod("saveUserTel");
		  ImitationHttpClient iHttpClient = new ImitationHttpClient(context,"paltformUrl");
		  Sms sms = (Sms)iHttpClient.doPost(smsInfo, Sms.class);
		  return sms;
	  }
	  public boolean onKeyDown(int keyCode, KeyEvent event) {  
          // Reacts only to the first event of a press, so holding the key does not start
          // WelcomeActivity repeatedly. The super call still runs afterwards.
          if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {  
               finish();
               if(fromFlag == 0){
					Intent intent=new Intent();
		    		intent.setClass(context, WelcomeActivity.class);
		    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}  
           }  
           return super.onKeyDown(keyCode, event); 
      }
	  /**
	   * Performs the blocking login request off the UI thread and reports back only through
	   * handler.
	   */
	  class LoginThread extends Thread{
		  private User user;
		  public LoginThread(User user){
				this.user = user;
			}
			public void run(){
				try {
					TelephonyManager telephonyManager=(TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
					 String deviceID=  telephonyManager.getDeviceId();
						user.setBusiness(BUSINESS);
						user.setMethod("userLogin");
						user.setDeviceId(deviceID);
					ImitationHttpClient iHttpClient = new ImitationHttpClient(context,"paltformUrl");
					User returnUser = (User)iHttpClient.doPost(user, User.class);	
					// A missing reply or a missing code is treated as a connection error. A
					// non-numeric code makes parseInt throw, and the catch below also turns that
					// into CONNECT_ERROR.
					if(returnUser!=null&&returnUser.getReturnCode() != null){
						Message msg = new Message();
						msg.what = Integer.parseInt("1" + returnUser.getReturnCode());
						msg.obj = returnUser.getReturnMsg();
						handler.sendMessage(msg);
					}else{
						handler.sendEmptyMessage(CONNECT_ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(CONNECT_ERROR);
				}
			}
	  }
	/*
	 * 异步任务Class
	 * */
	private class MyTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
				// The final argument makes the dialog cancelable, so the user can dismiss it while
				// the request is still running.
				waitDataDialogPub1 = ProgressDialog.show(
						context, "",
						"正在验证中,请稍后...", true, true);
				// Copied to a local so the watchdog below closes only this dialog, even if a later
				// request replaces the field.
				final ProgressDialog dialog = waitDataDialogPub1;//本次的对话框，再次请求时不被上次的计时关掉
				// Watchdog: after 30 seconds, if the dialog is still up, it is dismissed and a
				// network toast is shown. Looper.prepare lets this non-UI thread show the toast,
				// and quitting the loop 4 seconds later ends the thread.
				new Thread() {
					public void run() {
						Looper.prepare();
						try {
							sleep(30000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (dialog.isShowing()) {
							dialog.dismiss();
							Toast.makeText(context, "网络异常,请稍后再试", Toast.LENGTH_SHORT)
    						.show();
						}
						// 提示显示完后结束本线程的消息循环，线程随之结束
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Looper.myLooper().quit();
							}
						}, 4000);
						Looper.loop();
					}
				}.start();
		}
		@Override
		protected String doInBackground(String... params) {
			TelephonyManager telephonyManager=(TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
			 String deviceID=  telephonyManager.getDeviceId();
			SmsInfo smsInfo = new SmsInfo();
		    smsInfo.setTel(params[0]);
		    smsInfo.setVerificationCode(params[1]);
		    smsInfo.setDeviceId(deviceID);
			// Cleared first so that a failed request leaves it null. onPostExecute then throws on
			// it and falls into its catch, which shows the network toast.
			verificationSms = null;
			try {
				verificationSms = saveSmsInfo(smsInfo);
			} catch (Exception e) {
				System.out.println("网络异常");
			}
			// Passes the phone number to onPostExecute, which saves it as "tel".
			return params[0];
		}
		@Override
		protected void onPostExecute(String result) {
				try {
					// A status of "1" means the server accepted the number.
					if(verificationSms.getVerificationStatus().equals("1")){
						PublicVar.isLogin = true;
						Toast.makeText(context, "验证通过", Toast.LENGTH_SHORT)
						.show();
						SharedPreferences share = SMSActivity.this.getSharedPreferences("telExist", Context.MODE_PRIVATE);
						TelephonyManager telephonyManager=(TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
						 String imsi= telephonyManager.getSubscriberId();
						 System.out.println("imsi-->"+imsi);
						SharedPreferences.Editor edit =share.edit();
				    	edit.putString("tel", result);
				    	edit.putString("imsi", imsi);
				    	edit.commit();
						finish();
					}
					else{
						Toast.makeText(context, "服务器忙，验证失败，请稍后再试", Toast.LENGTH_SHORT)
						.show();
					}
					// Message 2 is sent after both outcomes, so the verification dialog always
					// closes. The catch block sends it too.
					Message message=new Message();
					message.what=2;
					handler.sendMessage(message);
				} catch (Exception e) {
					Message message=new Message();
					message.what=2;
					handler.sendMessage(message);
					Toast.makeText(context, "网络异常,请稍后再试", Toast.LENGTH_SHORT)
					.show();
				}
			}
	}
	
	private class VerificationTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
				waitDataDialogPub = ProgressDialog
						.show(context, "",
								"正在发送验证码,请稍后...", true,
								true);
				// Same watchdog as in MyTask, tied to this send-code dialog.
				final ProgressDialog dialog = waitDataDialogPub;//本次的对话框，再次请求时不被上次的计时关掉
				new Thread() {
					public void run() {
						Looper.prepare();
						try {
							sleep(30000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (dialog.isShowing()) {
							dialog.dismiss();
							Toast.makeText(context, "网络异常,请稍后再试", Toast.LENGTH_SHORT)
    						.show();
						}
						// 提示显示完后结束本线程的消息循环，线程随之结束
						new Handler().postDelayed(new Runnable() {
							public void run() {
								Looper.myLooper().quit();
							}
						}, 4000);
						Looper.loop();
					}
				}.start();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays "0" when the response is empty, lacks a success flag, or throws, which leads
			// to the failure toast.
			String flag = "0";
			try {
				String str = new HttpData().httpDataBack(params[0], params[1]);
				if (str != null && !str.equals("")) {
					JSONObject jsonObj = new JSONObject(str);
					flag = jsonObj.getString("ok");
					if(flag.equals("1")){
						// Written on the background thread and read later by the submit handler on
						// the UI thread. A failed send leaves any earlier code and number in
						// place.
						Sms.verificationCodeComp = jsonObj.getString("code");
						codeTel = params[2];
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result.equals("1")) {
				Toast.makeText(context, "验证码已发送，请注意查收", Toast.LENGTH_SHORT)
				.show();
			}else{
				Toast.makeText(context, "验证码发送失败", Toast.LENGTH_SHORT)
				.show();
			}
			// Message 1 closes the send-code dialog on both outcomes.
			Message msg = new Message();
			msg.what=1;
			handler.sendMessage(msg);
		}
	}
}
