/*
 * Each start shows at most one notification and then calls stopSelf(startId). That stops the
 * service only if no later start has arrived, so a newer start is not cut short. START_NOT_STICKY
 * keeps the system from restarting it after it is killed.
 */
package com.renridor.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.renridor.app.R;

/**
 * Started by MyAlarmReceiver (action RENRIDOR_SERVICE_NOTIFY) when a reminded loan opens: shows
 * the "message" extra as a notification, then stops.
 */
public class NotifyService extends Service {

	private static final String CHANNEL_ID = "bid_alert";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With no message extra nothing is shown, but the service still stops.
		if (intent != null && intent.getStringExtra("message") != null) {
			showNotification(intent.getStringExtra("message"));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@SuppressWarnings("deprecation")
	private void showNotification(String message) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Android O and later require a channel. Creating an existing channel id again changes
		// nothing, so it is safe to do on every call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.part_notify_channel), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			// Before O the builder takes no channel; this constructor is deprecated, hence the
			// suppression.
			builder = new Notification.Builder(this);
		}
		// No content intent is set, so tapping the notification only removes it.
		builder.setSmallIcon(R.drawable.part_ic_notify)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(message)
				.setAutoCancel(true);
		// Each alarm gets its own notification.
		manager.notify((int) System.currentTimeMillis(), builder.build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Start-only; binding is not supported.
		return null;
	}
}
