/*
 * Checks a remote text document for a version number and, when it is greater than the version
 * passed in, downloads a file and records the new number in the private "Update" SharedPreferences
 * under the caller's key. run drives the sequence. getUpdateFileNotice fetches and compares the
 * number, and it also sets newVersion. getFileFromServer reads that field after downloading
 * through getFileFromTo into a temporary file and moving it into place. Most failures are caught
 * and printed rather than passed on.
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

/**
 * 类说明：文件更新操作类
 * 
 */

public class UpdateThread{
	private String from = "";
	private String to = "";
	private String noticePath = "";//读取更新信息的文档路径
	private String key = "";
	private int version = 0;
	private int newVersion = 0;//服务器端的新版本ID，文件下载成功后才保存
	private SharedPreferences share;
	
	/*
	 * 初始化变量
	 * @param lversion	文件中保存的软件版本ID
	 * @param path	服务器端保存的软件版本ID的文档路径
	 * @param From	源文件路径
	 * @param To	保存到本地的路径
	 * @param Key	用于保存到SharedPreferences中的关键字
	 * @param context  为了获取SharedPreferences
	 * */
	public UpdateThread(int lversion, String path, String From, String To, String Key,Context context){
		version = lversion;
		noticePath = path;
		from = From;
		to =To;
		key = Key;
		// getFileFromServer writes the downloaded version into this preferences file under key.
		share = context.getSharedPreferences("Update", Context.MODE_PRIVATE);

	}
	
	/*
	 * 执行方法
	 * */
	public void run() {
		try {
			System.out.println("from2-->" + from);
			// The download runs only when the remote number is strictly greater than version, and
			// this call sets newVersion, which getFileFromServer then stores.
			if(getUpdateFileNotice(noticePath, version, key)){
				System.out.println("更新");
				System.out.println("from-->" + from);
				getFileFromServer(from, to);
			}
		} catch (Exception e) { 
			// Exceptions the helpers do not handle themselves end here with only a console
			// message, for example a version text that Integer.valueOf cannot parse.
			System.out.println("新闻数据库创建失败");
		}
	} 
	
	/**
	 * Streams the HTTP response body at fpath into topath through a 1024-byte buffer, truncating
	 * any existing file. It uses a 5-second connect timeout and sets no read timeout, and
	 * exceptions go to the caller.
	 */
	public void getFileFromTo(String fpath, String topath) throws Exception{
		//下载文件
		URL url = new URL(fpath);
		System.out.println("path111-->" + fpath);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(5*1000); 
		InputStream is = conn.getInputStream();
		File file = new File(topath);
		FileOutputStream fos = new FileOutputStream(file);
		BufferedInputStream bis = new BufferedInputStream(is, 20480);
		try {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = bis.read(buffer)) != -1){
			fos.write(buffer, 0, len);
			}
			fos.flush();
		} finally {
			fos.close();
			bis.close();
			is.close();
		}
	}
	
	/**
	 * Reads the whole body byte by byte, decodes it as UTF-8, trims it and parses it as an
	 * integer. For a body "12\n" with Lversion 11 it returns true and sets newVersion to 12, while
	 * Lversion 12 gives false. URL and IO errors return false.
	 */
	public Boolean getUpdateFileNotice(String path,int Lversion, String key) {
		try {
			//下载文件
			System.out.println("path-->" + path);
			URL myURL = new URL(path);
			URLConnection ucon = myURL.openConnection();
			ucon.setConnectTimeout(15*1000); 
		    InputStream is = ucon.getInputStream();
		    BufferedInputStream bis = new BufferedInputStream(is);
		    // The initial capacity of 50 only sizes the first allocation, and the buffer grows as
		    // bytes are appended.
		    ByteArrayBuffer baf = new ByteArrayBuffer(50);
		    int current = 0;
		    while ((current = bis.read()) != -1) {
		        baf.append((byte) current);
		    }
		    bis.close();
		    String result = new String(baf.toByteArray(), "utf-8").trim();
		    System.out.println("jjjjjjjjjjjjjjjjjjjjjjj-->" + result);
		    System.out.println("jjjjjjjjjjjjjjjjjjjjjjjffffffffffffff-->" + Lversion);
		    if(Integer.valueOf(result) > Lversion){
		    	System.out.println("jjjjjjjjjjjjjjjjjjjjjjjbbbbbbbbb-->" + Lversion);
		    	newVersion = Integer.valueOf(result);
		    	return true;
		    }else{
		    	return false;
		    }
		}catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void getFileFromServer(String fpath, String topath) {
		
		File file = new File(topath);
		try {
			//先下载到临时文件，成功后再替换本地文件并保存版本号
			getFileFromTo(fpath, topath + ".tmp");
			if(file.exists()){
				file.delete();
				System.out.println("news.db已经存在");
			}
			new File(topath + ".tmp").renameTo(file);
			SharedPreferences.Editor edit = share.edit();
			// Stores the number found by the last successful check; newVersion is still 0 if no
			// check has returned true.
			edit.putInt(key, newVersion);
			edit.commit();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
