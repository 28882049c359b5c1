/*
 * Shows a web page in a WebView, choosing the page from the "type" extra. TYPE_URL loads the "url"
 * extra directly. TYPE_CITY and TYPE_APP start ApplyTokenThread, which POSTs to the configured
 * platform URL for an access token. The thread then posts the token to handler on the main thread,
 * which builds a portal URL from the stored phone number, the token, and fixed page parameters or
 * AppParams from the "params" extra. Load progress is shown in the window's title progress bar.
 */
package com.dalnobex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalnobex.entity.AppParams;
import com.dalnobex.pub.PropertiesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 显示网页
 * 
 */
public class WebActivity extends Activity {

	WebView webView;

	/**
	 * These values arrive in the "type" extra; a missing extra falls back to TYPE_URL.
	 */
	public static final int TYPE_URL = 1;
	public static final int TYPE_CITY = 2;
	public static final int TYPE_APP = 3;

	private String userName;
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs where webView may be touched. msg.what is the ApplyTokenThread type, 0 for the city
	 * page and 1 for the app page. msg.obj is the token, or "" after a failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			String url = null;
			switch (msg.what) {
			case 0:
				url = "http://portal.transit-app.example/pageAccess.do?jxpt_account="
						+ userName + "&jxpt_account_type=2";
				// The token and userName are concatenated as they are, without URL encoding; a
				// failed request gives an empty access-token value.
				url += ("&jxpt_access_token=" + msg.obj);
				url += "&jxpt_spid=YOUR_SPID&siteId=594&access_page=CITIZENS_PAGE";
				break;
			case 1:
				// Case 1 needs a Serializable AppParams under the "params" extra.
				AppParams params = (AppParams) getIntent().getSerializableExtra(
						"params");

				url = "http://portal.transit-app.example/appAccess.do?jxpt_account="
						+ userName + "&jxpt_account_type=2";
				url += ("&jxpt_access_token=" + msg.obj);
				url += "&jxpt_spid=YOUR_SPID";
				url += ("&siteId=" + params.getSiteId());
				url += ("&appid=" + params.getApp_id());
				url += ("&columnid=" + params.getColumnId());
				break;
			}
			Log.i("fuck3", url);
			webView.loadUrl(url);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so these calls come before the
		// layout is set.
		super.requestWindowFeature(Window.FEATURE_PROGRESS);
		super.getWindow().setFeatureInt(Window.FEATURE_PROGRESS,
				Window.PROGRESS_VISIBILITY_ON);

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.webview);
		initWebView();

		SharedPreferences sp = getSharedPreferences("telExist",
				Context.MODE_PRIVATE);
		// This is the same "telExist" preference that ApplyTokenThread sends as phoneNo; it is ""
		// if no number was ever stored.
		userName = sp.getString("tel", "");

		int type = getIntent().getIntExtra("type", TYPE_URL);
		switch (type) {
		case TYPE_URL:
			webView.loadUrl(getIntent().getStringExtra("url"));
			break;
		case TYPE_CITY:
			getCityPage();
			break;
		case TYPE_APP:
			getAppPage();
			break;
		}
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview_web);
		// Returning true after loading the link here keeps navigation inside this WebView instead
		// of handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Activity和Webview根据加载程度决定进度条的进度大小
				// 当加载到100%的时候 进度条自动消失
				WebActivity.this.setTitle("Loading...");
				// setProgress expects 0 to 10000, so the WebView's 0 to 100 is scaled; for example
				// 45 becomes 4500.
				WebActivity.this.setProgress(progress * 100);

				if (progress == 100) {
					WebActivity.this.setTitle("完成");
				}
			}
		});
	}

	private void getCityPage() {
		new ApplyTokenThread(0).start();
	}

	private void getAppPage() {
		new ApplyTokenThread(1).start();
	}

	/**
	 * Runs the token request off the main thread; type is passed on unchanged as the message's
	 * what.
	 */
	class ApplyTokenThread extends Thread {
		int type;

		public ApplyTokenThread(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			HttpClient client = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(PropertiesUtil.readPropsValue(WebActivity.this, R.raw.config, "paltformUrl"));
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			SharedPreferences sp = getSharedPreferences("telExist",
					MODE_PRIVATE);
			String tel = sp.getString("tel", "");
			// The request is one form field, jsonStr, built by string concatenation with
			// single-quoted keys, and the stored number is inserted as it is.
			list.add(new BasicNameValuePair("jsonStr", "{"
					+ "'business':'com.funo.ptjt.httpclient.SmsClient',"
					+ "'method':'applyToken'," + "'phoneNo':'" + tel + "'}"));
			try {
				httppost.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
				HttpResponse response = client.execute(httppost);
				String content = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				// Expects a body shaped like {"result":{"token":...}}. A missing key, a parse
				// error or a network error falls to the catch block, which still posts a message
				// with an empty token.
				JSONObject jsonObj = new JSONObject(content);
				handler.sendMessage(handler
						.obtainMessage(
								type,
								jsonObj.getJSONObject("result").getString(
										"token")));
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(type, ""));
			}
			// Runs on both the success and the failure path and releases the client's connections.
			client.getConnectionManager().shutdown();

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
