/*
 * Starts one StandInServer for the JVM, points the app's site and gateway system properties at it,
 * and resets its data on every server() call. An AppDriver instance keeps the current
 * ActivityController. start opens the named screen, and follow keeps opening each activity the app
 * starts, pausing and stopping the previous one, until the app goes quiet. idle runs the main
 * looper while real sleeps give background threads time to post.
 */
package com.renridor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renridor.server.StandInServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as Android would under Robolectric: the stand-in server on this machine as the
 * site, the launcher activity from the manifest, and each activity the app starts after it.
 */
public final class AppDriver {

	private static StandInServer server;

	private ActivityController<? extends Activity> current;

	/** The stand-in server, started once (the app's "renridor.site" and "renridor.gateway" point at it), as data.json has it. */
	public static synchronized StandInServer server() {
		// Resetting instead of restarting keeps one server at one address, so the properties stay
		// valid while each test gets fresh data.
		started().reset();
		return server;
	}

	private static synchronized StandInServer started() {
		// The synchronized null check means only the first caller creates the server. start
		// returns its base address, and the gateway is that address plus "/gateway". A failed
		// start becomes an unchecked error.
		if (server == null) {
			server = new StandInServer();
			try {
				System.setProperty("renridor.site", server.start());
				System.setProperty("renridor.gateway", System.getProperty("renridor.site") + "/gateway");
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}

	/** Starts the manifest's MAIN/LAUNCHER activity and follows the app until it settles. */
	public Activity launch() {
		started();
		Application app = RuntimeEnvironment.getApplication();
		// The query is limited to the app's package and takes the first match; a manifest with no
		// launcher entry fails on get(0).
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		main.setClassName(app, found.get(0).activityInfo.name);
		return start(main);
	}

	/** Starts the activity that the intent names and follows the app until it settles. */
	public Activity start(Intent intent) {
		open(intent);
		return follow();
	}

	/**
	 * Lets the app run (its replies, timers and posted work) and opens each activity it starts,
	 * until no new one comes for a few seconds (the splash waits three).
	 */
	public Activity follow() {
		// The quiet period restarts each time a screen opens, and 4.5 seconds of real time covers
		// the splash's three-second wait. Intents without a component are taken off the queue and
		// dropped.
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 4500) {
			idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				open(next);
				quietSince = System.currentTimeMillis();
			}
		}
		return current.get();
	}

	private void open(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// As on a device, the screen left behind is paused and stopped; a screen that is
			// already finishing is left as it is.
			if (current != null && !current.get().isFinishing()) {
				current.pause().stop();
			}
			current = Robolectric.buildActivity(type, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs what the main looper holds, giving background work a moment to post its results. */
	public static void idle() {
		// Five rounds give 500 ms of looper time, so posted and delayed work due within that time
		// runs, and 300 ms of real sleep for other threads to post their replies.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Pulls a pull-to-refresh frame down and lets it go, as a finger would. */
	public static void pullDown(View frame) {
		// The finger goes down at y 10, drags 390 pixels to y 400 over 150 ms, then lifts.
		long time = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 10, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 50, 200, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	public Activity activity() {
		return current.get();
	}

	/** The texts that the shown screen's visible views show, in order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	/**
	 * The walk is depth-first in child order. An invisible or gone view hides its whole subtree,
	 * and empty texts are skipped.
	 */
	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
