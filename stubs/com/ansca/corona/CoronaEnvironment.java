// Stand-in for the engine's CoronaEnvironment (the engine is a host program that can't be had here).
package com.ansca.corona;

import java.util.ArrayList;
import java.util.List;

public final class CoronaEnvironment {
	static final List<CoronaRuntimeListener> listeners = new ArrayList<>();
	static CoronaActivity activity;

	private CoronaEnvironment() {
	}

	public static void addRuntimeListener(CoronaRuntimeListener listener) {
		listeners.add(listener);
	}

	/** The live activity, or null when there is none. */
	public static CoronaActivity getCoronaActivity() {
		return activity;
	}
}
