package com.telvatra.godough.analytics;

import com.telvatra.godough.utils.JHALogger;

/**
 * Records user actions (label, action, value) for analytics, tagged with the trace id of the
 * current session.
 */
public class AnalyticsHelper {

	private static final String TAG = "Analytics";
	private static String traceId;

	private AnalyticsHelper() {
	}

	/**
	 * The session's trace id; null when no session runs (set at login start and logout).
	 */
	public static synchronized void setTraceId(String id) {
		traceId = id;
	}

	public static void processAction(String label, String action, String value) {
		processAction(label, action, value, false);
	}

	/**
	 * @param userInitiated whether the user started the action (e.g. entering edit mode) rather
	 *                      than it being a plain button push
	 */
	public static synchronized void processAction(String label, String action, String value, boolean userInitiated) {
		JHALogger.info(TAG, "trace=" + traceId + " label=" + label + " action=" + action + " value=" + value
				+ (userInitiated ? " (user)" : ""));
	}
}
