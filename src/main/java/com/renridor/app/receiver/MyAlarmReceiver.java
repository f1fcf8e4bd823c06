/*
 * Handles an alarm broadcast carrying id and title extras. It deletes the first stored AlertBean
 * whose borrowId equals id, then starts this app's own service with action RENRIDOR_SERVICE_NOTIFY
 * and a message built from title.
 */
package com.renridor.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.renridor.app.bean.AlertBean;
import com.renridor.app.util.LoggerUtil;

public class MyAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		LoggerUtil.e("时间到", "xxxxxx");
		
		String id = intent.getStringExtra("id");
		String title = intent.getStringExtra("title");
		
		DbUtils dbUtils = DbUtils.create(context);
		
		try {
			// findFirst gives null when no row matches, and then nothing is deleted.
			AlertBean first = dbUtils.findFirst(Selector.from(AlertBean.class).where("borrowId", "=", id));
			
			if (first != null) {
				dbUtils.delete(first);
			}
			
			LoggerUtil.d("delete", "删除闹钟");
			
		} catch (DbException e) {
			// A database error is only printed, and the notify service is still started.
			e.printStackTrace();
		}
		
		Intent notifyIntent = new Intent();
		notifyIntent.putExtra("message", "尊敬的用户，你有" + title + "出借标的待抢");
		notifyIntent.setAction("RENRIDOR_SERVICE_NOTIFY");
		// Setting the package makes the service intent explicit, which startService needs on
		// Android 5.0 and later.
		notifyIntent.setPackage(context.getPackageName());
		context.startService(notifyIntent);
		
	}

}
