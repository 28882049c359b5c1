/*
 * Compares a version file on the server with the installed versionName. checkVersion does the
 * blocking fetch and comparison, and records a newer version and its file name in PublicVar.
 * updateSoft runs checkVersion on a background thread for the manual check, guarded by
 * PublicVar.updateManualStatus. It posts the outcome to the main thread as an update dialog or a
 * toast. UpdateService calls checkVersion directly.
 */
package com.dalnobex.update;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dalnobex.ActivityMain;
import com.dalnobex.pub.BaseConstant;
import com.dalnobex.pub.PublicVar;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 软件版本检查：设置页的"软件版本"手动检查，UpdateService后台检查
 */
public class Update {
	private Context context;

	public Update(Context context) {
		this.context = context;
	}

	/**
	 * 读取服务器版本文件（版本号&&安装包名&&更新说明），
	 * 比本机版本新时记下版本号和安装包名并返回三项，否则返回null
	 */
	public static String[] checkVersion(Context context) throws Exception {
		URLConnection ucon = new URL(BaseConstant.UPDATE_GETVERSION_URL).openConnection();
		ucon.setConnectTimeout(15 * 1000);
		InputStream is = ucon.getInputStream();
		// 50 is only the starting capacity; the buffer grows as bytes are appended one at a time.
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		int current;
		while ((current = is.read()) != -1) {
			baf.append((byte) current);
		}
		is.close();
		// Expects "version&&file&&notes": "2.1.0&&app.apk&&notes" splits into three items, after
		// trimming surrounding whitespace.
		String[] arr = new String(baf.toByteArray(), "utf-8").trim().split("&&");
		String installed = context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0).versionName;
		// PublicVar is updated only when the server version is newer; otherwise nothing is
		// recorded.
		if (isNewer(arr[0], installed)) {
			PublicVar.versionName = arr[0];
			PublicVar.fileName = arr[1];
			return arr;
		}
		return null;
	}

	/** 按点分的各段数字比较，server比installed新时为true */
	public static boolean isNewer(String server, String installed) {
		String[] s = server.trim().split("\\.");
		String[] i = installed.trim().split("\\.");
		// Missing segments count as 0, so "1.2" equals "1.2.0". The first differing segment
		// decides: "1.10" beats "1.9" because 10 > 9, unlike a string comparison. A non-numeric
		// segment throws NumberFormatException.
		for (int k = 0; k < Math.max(s.length, i.length); k++) {
			int a = k < s.length ? Integer.parseInt(s[k]) : 0;
			int b = k < i.length ? Integer.parseInt(i[k]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		// Equal versions are not newer.
		return false;
	}

	// 手动检查更新
	public void updateSoft() {
		// A value of 1 means a manual check is already running, so a second request returns at
		// once. The flag is cleared in the posted runnable on the main thread.
		if (PublicVar.updateManualStatus == 1) {
			return;
		}
		PublicVar.updateManualStatus = 1;
		// Bound to the main looper, so the toast and the dialog run on the UI thread whichever
		// thread called updateSoft.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				String[] result = null;
				boolean failed = false;
				try {
					result = checkVersion(context);
				} catch (Exception e) {
					failed = true;
				}
				final String[] version = result;
				final boolean error = failed;
				handler.post(new Runnable() {
					public void run() {
						PublicVar.updateManualStatus = 0;
						// A null result with no error means the installed version is current. The
						// notes are the third item, or empty if the file had only two.
						if (version != null) {
							((ActivityMain) ActivityMain.activityMainInstance)
									.showUpdataDialog(version.length > 2 ? version[2] : "");
						} else if (error) {
							Toast.makeText(context, "检查更新失败,请稍后重试", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}
}
