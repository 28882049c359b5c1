/*
 * Runs one background version check per start command on a new thread. When checkVersion reports a
 * newer version, it posts a notification, then stops itself. It cannot be bound and is not
 * restarted after being killed. Tapping the notification opens DoubleTabHost with the update notes
 * in the "content" extra.
 */
package com.dalnobex.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dalnobex.DoubleTabHost;
import com.dalnobex.R;
import com.dalnobex.pub.PublicVar;

/**
 * 版本更新服务：后台检查新版本，有新版本时发通知，点击通知回到首页提示更新
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			public void run() {
				try {
					String[] version = Update.checkVersion(UpdateService.this);
					if (version != null) {
						notifyUpdate(version.length > 2 ? version[2] : "");
					}
				} catch (Exception e) {
					System.out.println("检查更新失败");
				}
				// Reached after an update, no update or a failure alike, so the service never
				// lingers once the check ends.
				stopSelf();
			}
		}.start();
		// START_NOT_STICKY: if the process is killed, the service is not recreated until started
		// again.
		return START_NOT_STICKY;
	}

	private void notifyUpdate(String content) {
		Intent it = new Intent(this, DoubleTabHost.class);
		it.putExtra("content", content);
		// NEW_TASK is needed to start an activity from a service. CLEAR_TOP brings an existing
		// DoubleTabHost forward and clears the activities above it.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pi = PendingIntent.getActivity(this, 0, it,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating the channel on every notification is harmless, because an existing "update"
		// channel is kept.
		nm.createNotificationChannel(new NotificationChannel("update",
				getString(R.string.update_notification_title), NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(this, "update")
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.update_notification_title))
				.setContentText(getString(R.string.update_notification) + PublicVar.versionName)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		// A fixed id means a new update notification replaces the previous one instead of
		// stacking. Auto-cancel removes it when tapped.
		nm.notify(PublicVar.noitificationId, notification);
	}
}
