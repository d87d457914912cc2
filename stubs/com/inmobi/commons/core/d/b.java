// Stand-in for the InMobi SDK's error event (an ad service, not to be had here).
package com.inmobi.commons.core.d;

public class b {
	/** The exception that the event reports. */
	public final Exception a;

	public b(Exception exception) {
		this.a = exception;
	}
}
