/*
 * Downloads and decodes one image on the calling thread. It then passes the bitmap, or null on any
 * failure, to the callback together with the given Wap object, and also returns that same bitmap.
 */
package com.dalnobex.pub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalnobex.entity.Wap;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 广告图片加载：取回图片后回调，取不到时以null回调。
 * 回调在loadBitmap返回前执行，调用方随后即可读取结果。
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageBitmap, Wap wap);
	}

	public Bitmap loadBitmap(String imageUrl, Wap wap, ImageCallback imageCallback) {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			// Only the connect timeout is set, at 5000 ms; reading has no timeout here.
			conn.setConnectTimeout(5 * 1000);
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data it can't decode, which reaches the callback just
			// like a failed download.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			System.out.println("图片加载失败-->" + imageUrl);
		}
		// Runs exactly once per call, whether or not an exception was caught.
		imageCallback.imageLoaded(bitmap, wap);
		return bitmap;
	}
}
