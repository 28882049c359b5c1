/*
 * Checks a remote notice for an integer version. When it is newer than the given version, the
 * class downloads the home-ad data file through a temp file and records the new version in the
 * "Update" preferences under key. Unlike the news classes it reloads no list afterwards, and when
 * there is no update it does nothing. run is an ordinary method here, so it runs on whichever
 * thread calls it.
 */
package com.dalnobex.pub;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class UpdateHomeAdThread {

	private Context mContext;
	
	/**
	 * Version already held locally; only a strictly greater remote value triggers a download.
	 */
	private int version = 0;
	private int newVersion = 0;//服务器端的新版本号，文件下载成功后才保存
	private String noticePath;
	private String from;
	private String to;
	private String key;
	
	private SharedPreferences share;

	public UpdateHomeAdThread(int upVersion,String upNoticePath,String upFrom,String upTo,String upKey,Context context){
		version = upVersion;
		noticePath = upNoticePath;
		from = upFrom;
		to = upTo;
		key = upKey;
		mContext = context;
		
		share = context.getSharedPreferences("Update", Context.MODE_PRIVATE);
	}
	
	public void run() {
		try {
			System.out.println("from2-->" + from);
			// A non-numeric notice throws NumberFormatException out of the check, and it is caught
			// below.
			if(getUpdateFileNotice(noticePath, version, key)){
				System.out.println("更新");
				System.out.println("from-->" + from);
				getFileFromServer(from, to);
			}
		} catch (Exception e) {
			System.out.println("新闻数据库创建失败");
		}
	}

	// 从服务器中下载文件
	public void getFileFromTo(String from, String to) throws Exception {
		// Throws on failure and leaves any partial data in the temp file, which getFileFromServer
		// never moves into place.
		URL url = new URL(from);
		System.out.println("path111-->" + from);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		InputStream is = conn.getInputStream();

		File file = new File(to);
		FileOutputStream fos = new FileOutputStream(file);
		BufferedInputStream bis = new BufferedInputStream(is, 20 * 1024);
		try {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
		} finally {
			fos.close();
			bis.close();
			is.close();
		}
	}

	//判断版本号是否有更新
	public Boolean getUpdateFileNotice(String path, int version, String key) {
		// Reads and trims the notice, for example "3" against version 2 gives true and sets
		// newVersion to 3. An IO or URL error returns false.
		try {
			System.out.println("path-->" + path);
			URL myURL = new URL(path);
			URLConnection ucon = myURL.openConnection();
			ucon.setConnectTimeout(15000);
			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();
			String result = new String(baf.toByteArray(), "utf-8").trim();
			System.out.println("jjjjjjjjjjjjjjjjjjjjjjj-->" + result);

			System.out.println("jjjjjjjjjjjjjjjjjjjjjjjffffffffffffff-->" + version);
			if (Integer.valueOf(result) > version) {
				System.out.println("jjjjjjjjjjjjjjjjjjjjjjjbbbbbbbbb-->" + version);
				newVersion = Integer.valueOf(result);
				return true;
			} else {
				return false;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}
	
	/**
	 * The temp file is downloaded first, and only then is the old file replaced and newVersion
	 * saved, so a failure keeps both the file and the stored version unchanged.
	 */
	public void getFileFromServer(String from, String to) {
		File file = new File(to);

		try {
			//先下载到临时文件，成功后再替换本地文件并保存版本号
			getFileFromTo(from, to + ".tmp");
			if (file.exists()) {
				file.delete();
				System.out.println("news.db已经存在");
			}
			new File(to + ".tmp").renameTo(file);
			SharedPreferences.Editor edit = share.edit();
			edit.putInt(key, newVersion);
			edit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
