/*
 * Builds the settings screen: it shows the stored app version and wires each row to open another
 * screen, share a text message, place a call, start an update check or confirm exit. Five rows
 * share one click listener from clickEvent, which sets the shared it Intent by view id and then
 * starts it. Every row except the user row gets a pressed/normal background from BgFactory, built
 * from mButtonState. onResume resets PublicVar.updateManualStatus each time the screen returns.
 */
package com.dalnobex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalnobex.pub.PublicVar;
import com.dalnobex.set.AboutProductActivity;
import com.dalnobex.set.AdviceActivity;
import com.dalnobex.update.Update;

public class SetActivity extends BaseActivity {

	private String[] resultArry;

	private View userView;
	private View feekBackView;
	private View shareView;
	private View aboutProductView;
	private View serviceTelView;
	private View updateView;
	private View exitView;
	private ProgressDialog pDialog;
	private ProgressDialog proDialog1;
	private TextView vesionTV;
	private Thread thread;
	private WebView webview;
	private String url = "";
	/**
	 * Anonymous listeners use this field as the Context, because inside them this refers to the
	 * listener.
	 */
	private Context context = this;
	/**
	 * Reused across clicks: most cases call setClass on it, but the share and call cases assign a
	 * new Intent object here, and later setClass calls then act on that object.
	 */
	private Intent it = new Intent();
	/**
	 * BgFactory reads index 0 as the normal image and index 1 as the pressed image, so the order
	 * matters.
	 */
	private Integer[] mButtonState = { R.drawable.mine_bg,
			R.drawable.set_selected_bg };
	private boolean install = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.set);
		// Any exception while finding or wiring views is only printed, so the screen still
		// finishes creating.
		try {

			initUI();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onCreate(savedInstanceState);

	}

	/* 初始化UI */
	public void initUI() throws Exception {

		SharedPreferences sp = getSharedPreferences("version", MODE_PRIVATE);
		String version = sp.getString("version", "");
		vesionTV = (TextView) findViewById(R.id.set_version_value);
		// An empty stored value leaves the label blank; for example "2.1" is shown as "V2.1".
		if (!version.equals("")) {
			vesionTV.setText("V" + version);
		} else {
			vesionTV.setText("");
		}
		userView = findViewById(R.id.set_user_r);
		// Each clickEvent() call makes a new listener object, but all of them run the same switch
		// on the clicked view's id.
		userView.setOnClickListener(clickEvent());

		feekBackView = findViewById(R.id.set_feekback_r);
		feekBackView.setOnClickListener(clickEvent());
		feekBackView.setBackgroundDrawable(BgFactory.createBgByImageIds(
				mButtonState, this));

		shareView = findViewById(R.id.set_share_r);
		shareView.setOnClickListener(clickEvent());
		shareView.setBackgroundDrawable(BgFactory.createBgByImageIds(
				mButtonState, this));

		aboutProductView = findViewById(R.id.set_aboutproduct_r);
		aboutProductView.setOnClickListener(clickEvent());
		aboutProductView.setBackgroundDrawable(BgFactory.createBgByImageIds(
				mButtonState, this));

		serviceTelView = findViewById(R.id.set_customertel_r);
		serviceTelView.setOnClickListener(clickEvent());
		serviceTelView.setBackgroundDrawable(BgFactory.createBgByImageIds(
				mButtonState, this));

		updateView = findViewById(R.id.set_softversion_r);
		updateView.setBackgroundDrawable(BgFactory.createBgByImageIds(
				mButtonState, this));
		updateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Update(context).updateSoft();

			}
		});

		exitView = findViewById(R.id.set_exit_r);
		exitView.setBackgroundDrawable(BgFactory.createBgByImageIds(mButtonState,
				this));
		exitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quitHandler();
			}
		});
	}

	/* 添加事件 */
	public View.OnClickListener clickEvent() {

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the five rows registered in initUI use this listener, so none of them
				// reaches the default branch.
				switch (v.getId()) {
				case R.id.set_user_r:
					it.setClass(context, MyActivity.class);
					break;
				case R.id.set_feekback_r:
					it.setClass(context, AdviceActivity.class);
					break;
				case R.id.set_share_r:

					// Sends plain text through ACTION_SEND, wrapped in a chooser so the user picks
					// the target app.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
					StringBuilder sb = new StringBuilder();
					sb.append("我向你推荐一款非常棒的出行工具软件，叫莆田掌上交通");
					sb.append("，你可以登陆这个地址: \n");
					sb.append("http://portal.transit-app.example");

					intent.putExtra(Intent.EXTRA_TEXT, sb.toString());

					it = Intent.createChooser(intent, "好友分享");

					break;
				case R.id.set_aboutproduct_r:
					it.setClass(context, AboutProductActivity.class);
					break;
				case R.id.set_customertel_r:
					
					 // ACTION_CALL dials at once without showing the dialer, which needs the
					 // CALL_PHONE permission.
					 it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:10086")); 
					 
					break;
				default:
					break;
				}

				// One startActivity serves every case, so each case must leave a launchable Intent
				// in it.
				startActivity(it);

			}
		};

		return listener;
	}

	/**
	 * StateListDrawable uses the first entry whose state set matches. The pressed+enabled entry
	 * must therefore come first, or the enabled-only entry would also match presses.
	 */
	static class BgFactory {

		static int[] PRESSED_ENABLED_STATE_SET = { android.R.attr.state_enabled,
				android.R.attr.state_pressed };
		static int[] ENABLED_STATE_SET = { android.R.attr.state_enabled };
		static int[] EMPTY_STATE_SET = { android.R.attr.state_enabled };

		private BgFactory() {

		}

		/**
		 * mImageIds must hold at least two drawable ids.
		 */
		public static StateListDrawable createBgByImageIds(
				Integer[] mImageIds, Context context) {
			StateListDrawable bg = new StateListDrawable();
			Drawable normal = context
					.getResources()
					.getDrawable(mImageIds[0]);
			Drawable pressed = context
					.getResources()
					.getDrawable(mImageIds[1]);

			bg.addState(PRESSED_ENABLED_STATE_SET, pressed);
			bg.addState(ENABLED_STATE_SET, normal);
			bg.addState(EMPTY_STATE_SET, normal);

			return bg;
		}
	}

	/**
	 * The positive button restarts WelcomeActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes
	 * activities above it in the task, and then finishes this screen. The negative button does
	 * nothing, so the dialog simply closes.
	 */
	public void quitHandler() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("你确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(context, WelcomeActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
						
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		// A tap outside the dialog does not close it, so the user must choose one of the buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	@Override
    public void onResume() {
		// WelcomeActivity.init also sets this counter to 0.
		PublicVar.updateManualStatus=0;
		System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaggggggggggggg");
		super.onResume();
	}
}
