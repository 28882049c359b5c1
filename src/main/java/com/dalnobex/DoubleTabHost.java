/*
 * Shows a four-tab screen (home, news, convenience and settings activities), switched by four
 * image buttons at the bottom of the layout. On creation it reads a saved "out" flag: if it is
 * set, it closes itself and opens the welcome screen, otherwise bottomInit builds the tabs and
 * wires the buttons. The selected index is kept in the shared PublicVar.bottomStatus. bottomInit
 * reads it to pick the starting tab, and the click handlers and onResume write it. The tab host
 * and icon fields are public and static, so they can be reached without an instance.
 */
package com.dalnobex;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;

import com.dalnobex.pub.PublicVar;

import java.util.Timer;

public class DoubleTabHost extends TabActivity {

	private Timer timer = null;
	private Timer mTimer = null;
	private Context context = this;
	private Intent it = new Intent();
	private String tel = "";
	/**
	 * These are reassigned on every bottomInit and onResume, so they always refer to the host the
	 * user sees.
	 */
	public static TabHost mTabHost;
	public static ImageView homeIv;
	public static ImageView newsIv;
	public static ImageView serviceIv;
	public static ImageView setIv;

	private Button telTicketBnt;
	private Button addAppBnt;
	private Button planeQueryBnt;
	private Button trainQueryBnt;
	private Button handTranfficBnt;


	private SharedPreferences share;
	private SharedPreferences.Editor edit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hosttab);

		// A non-empty "content" extra from the launching intent is copied to
		// PublicVar.notificationContent. A missing or empty value leaves the previous content in
		// place.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String content = extras.getString("content");
			if (content != null && !content.equals("")) {
				PublicVar.notificationContent = content;
			}
		}
		// This local variable shadows the share field. A missing "out" preference reads as the
		// empty string and takes the else branch. When it equals "out", the host finishes and
		// starts the welcome screen without ever building tabs.
		SharedPreferences share = getSharedPreferences("out", Context.MODE_PRIVATE);
		String outFlag = share.getString("out", "");
		System.out.println("outFlag-->" + outFlag);
		if (outFlag.equals("out")) {
			finish();
			Intent it = new Intent();
			it.setClass(context, WelcomeActivity.class);
			startActivity(it);
		} else {
			bottomInit();
		}
	}

	public void bottomInit() {
		mTabHost = getTabHost();
		 // Tabs are added in a fixed order, so indexes 0 to 3 (home, news, convenience, set) are
		 // the values used for bottomStatus and setCurrentTab throughout this class. Reordering
		 // these calls would pair icons with the wrong content.
		 mTabHost.addTab(mTabHost
		 .newTabSpec("home")
		 .setIndicator(
		 "home",
		 getResources().getDrawable(
				 android.R.drawable.arrow_down_float))
		 .setContent(new Intent(this, ActivityMain.class)));

		mTabHost.addTab(mTabHost
				.newTabSpec("news")
				.setIndicator(
						"news",
						getResources().getDrawable(
								 android.R.drawable.arrow_down_float))
				.setContent(new Intent(this, NewsActivity.class)));


		mTabHost.addTab(mTabHost
				.newTabSpec("convenience")
				.setIndicator(
						"convenience",
						getResources().getDrawable(
								android.R.drawable.arrow_down_float))
				.setContent(new Intent(this, ConvenienceActivity.class)));

		mTabHost.addTab(mTabHost
				.newTabSpec("set")
				.setIndicator(
						"set",
						getResources().getDrawable(android.R.drawable.arrow_down_float))
				.setContent(new Intent(this, SetActivity.class)));

		// Tab 0 is the default. A bottomStatus outside 0 to 3 matches none of the branches below,
		// so tab 0 stays shown and the icons keep the backgrounds the layout gave them.
		mTabHost.setCurrentTab(0);
		homeIv = (ImageView) findViewById(R.id.main_home_pic);
		newsIv = (ImageView) findViewById(R.id.main_news_pic);
		serviceIv = (ImageView) findViewById(R.id.main_service_pic);
		setIv = (ImageView) findViewById(R.id.main_set_pic);
		
		// 根据当前底部栏状态选中对应的标签
		if (PublicVar.bottomStatus == 0) {
			homeIv.setBackgroundResource(R.drawable.main_home_pic1);
			newsIv.setBackgroundResource(R.drawable.main_news_pic);
			serviceIv.setBackgroundResource(R.drawable.main_service_pic);
			setIv.setBackgroundResource(R.drawable.main_set_pic);
			mTabHost.setCurrentTab(0);
		} else if (PublicVar.bottomStatus == 1) {
			System.out.println("fffffffffffffffffffffffffffffffffffff");
			homeIv.setBackgroundResource(R.drawable.main_home_pic);
			newsIv.setBackgroundResource(R.drawable.main_news_pic1);
			serviceIv.setBackgroundResource(R.drawable.main_service_pic);
			setIv.setBackgroundResource(R.drawable.main_set_pic);
			mTabHost.setCurrentTab(1);
		} else if (PublicVar.bottomStatus == 2) {
			homeIv.setBackgroundResource(R.drawable.main_home_pic);
			newsIv.setBackgroundResource(R.drawable.main_news_pic);
			serviceIv.setBackgroundResource(R.drawable.main_service_pic1);
			setIv.setBackgroundResource(R.drawable.main_set_pic);
			mTabHost.setCurrentTab(2);
		} else if (PublicVar.bottomStatus == 3) {
			homeIv.setBackgroundResource(R.drawable.main_home_pic);
			newsIv.setBackgroundResource(R.drawable.main_news_pic);
			serviceIv.setBackgroundResource(R.drawable.main_service_pic);
			setIv.setBackgroundResource(R.drawable.main_set_pic1);
			mTabHost.setCurrentTab(3);
		}
		
		// Each handler gives its own icon the highlighted drawable (the name ending in 1) and the
		// other three the normal one, then records the index and switches tab. For example,
		// tapping news while bottomStatus is 0 highlights news, sets bottomStatus to 1 and shows
		// tab 1. Tapping the current tab does nothing.
		homeIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PublicVar.bottomStatus != 0) {
					homeIv.setBackgroundResource(R.drawable.main_home_pic1);
					newsIv.setBackgroundResource(R.drawable.main_news_pic);
					serviceIv.setBackgroundResource(R.drawable.main_service_pic);
					setIv.setBackgroundResource(R.drawable.main_set_pic);
					PublicVar.bottomStatus = 0;
					mTabHost.setCurrentTab(0);
				}
			}
		});
		newsIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PublicVar.bottomStatus != 1) {
					homeIv.setBackgroundResource(R.drawable.main_home_pic);
					newsIv.setBackgroundResource(R.drawable.main_news_pic1);
					serviceIv.setBackgroundResource(R.drawable.main_service_pic);
					setIv.setBackgroundResource(R.drawable.main_set_pic);
					PublicVar.bottomStatus = 1;
					mTabHost.setCurrentTab(1);
				}
			}
		});
		serviceIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (PublicVar.bottomStatus != 2) {
					homeIv.setBackgroundResource(R.drawable.main_home_pic);
					newsIv.setBackgroundResource(R.drawable.main_news_pic);
					serviceIv.setBackgroundResource(R.drawable.main_service_pic1);
					setIv.setBackgroundResource(R.drawable.main_set_pic);
					PublicVar.bottomStatus = 2;
					mTabHost.setCurrentTab(2);
				}
			}
		});
		setIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (PublicVar.bottomStatus != 3) {
					homeIv.setBackgroundResource(R.drawable.main_home_pic);
					newsIv.setBackgroundResource(R.drawable.main_news_pic);
					serviceIv.setBackgroundResource(R.drawable.main_service_pic);
					setIv.setBackgroundResource(R.drawable.main_set_pic1);
					PublicVar.bottomStatus = 3;
					mTabHost.setCurrentTab(3);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 回到本页（其后可能建过别的实例）：静态的标签页、底部图标和底部状态重新对应本页
		mTabHost = getTabHost();
		homeIv = (ImageView) findViewById(R.id.main_home_pic);
		newsIv = (ImageView) findViewById(R.id.main_news_pic);
		serviceIv = (ImageView) findViewById(R.id.main_service_pic);
		setIv = (ImageView) findViewById(R.id.main_set_pic);
		// Only the index is resynced from the tab actually shown, so later click guards compare
		// against the real selection. Icon backgrounds are not repainted here.
		PublicVar.bottomStatus = mTabHost.getCurrentTab();
	}
}
