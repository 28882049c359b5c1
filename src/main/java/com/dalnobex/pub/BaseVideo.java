/*
 * Opens a stream URL in whichever installed app handles video, through a view intent sent from the
 * stored context.
 */
package com.dalnobex.pub;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 用视频播放器打开摄像头的视频流
 */
public class BaseVideo {
	private Context context;

	public BaseVideo(Context context) {
		this.context = context;
	}

	public void playVideo(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		// Needed when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
