/*
 * checkSoft reports whether the fixed NEWS_PACKAGE is installed, by asking PackageManager for its
 * info. openApp launches any package through its launcher intent.
 */
package com.dalnobex.pub;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 检查资讯客户端是否已安装，并可打开它
 */
public class CheckPackageExist {
	/** NewsActivity打开的资讯客户端 */
	public static final String NEWS_PACKAGE = "com.funo.fjnews";

	private Context context;

	public CheckPackageExist(Context context) {
		this.context = context;
	}

	public boolean checkSoft() {
		try {
			// Flags 0 asks for basic info only; a missing package throws NameNotFoundException.
			context.getPackageManager().getPackageInfo(NEWS_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void openApp(String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// The launch intent is null when the package isn't installed or has no launcher activity,
		// and then nothing happens.
		if (intent != null) {
			context.startActivity(intent);
		}
	}
}
