// Stand-in for the InMobi SDK's telemetry component (an ad service, not to be had here): it records
// the events it is given and sends none.
package com.inmobi.commons.core.d;

import java.util.ArrayList;
import java.util.List;

public final class c {
	private static final c INSTANCE = new c();

	/** The events recorded. */
	public final List<b> events = new ArrayList<>();

	/** The one telemetry component. */
	public static c a() {
		return INSTANCE;
	}

	public void a(b event) {
		events.add(event);
	}
}
