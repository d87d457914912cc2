// Stand-in for the InMobi SDK's entry point (an ad service, not to be had here): it keeps the account.
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {
	public enum LogLevel { DEBUG }

	private static String accountId;

	private InMobiSdk() {
	}

	public static void init(Context context, String accountId) {
		InMobiSdk.accountId = accountId;
	}

	public static void setLogLevel(LogLevel level) {
	}

	/** Whether init was given a non-empty account, which ads need to load. */
	public static boolean isInitialised() {
		return accountId != null && !accountId.isEmpty();
	}
}
