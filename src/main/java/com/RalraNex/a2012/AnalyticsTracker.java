package com.RalraNex.a2012;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the app's Google Analytics trackers, one per target, created on first use with the
 * ga_trackingId string. initialize must run before getInstance.
 */
public class AnalyticsTracker {

	public enum Target {
		APP
	}

	private static AnalyticsTracker instancia;

	private final Context contexto;
	private final Map<Target, Tracker> trackers = new HashMap<Target, Tracker>();

	/**
	 * Each call starts a new instance for the given context, so the trackers of a previous
	 * application instance are not reused.
	 */
	public static synchronized void initialize(Context context) {
		instancia = new AnalyticsTracker(context);
	}

	public static synchronized AnalyticsTracker getInstance() {
		if (instancia == null)
			throw new IllegalStateException("AnalyticsTracker.initialize debe llamarse antes de getInstance");
		return instancia;
	}

	private AnalyticsTracker(Context context) {
		contexto = context.getApplicationContext();
	}

	public synchronized Tracker get(Target target) {
		if (!trackers.containsKey(target)) {
			Tracker tracker = GoogleAnalytics.getInstance(contexto).newTracker(contexto.getString(R.string.ga_trackingId));
			trackers.put(target, tracker);
		}
		return trackers.get(target);
	}
}
