// Stand-in for the engine's CoronaRuntimeTaskDispatcher (the engine is a host program that can't be
// had here). The runtime's thread is the main looper's here.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

public class CoronaRuntimeTaskDispatcher {
	private final CoronaRuntime runtime;

	CoronaRuntimeTaskDispatcher(CoronaRuntime runtime) {
		this.runtime = runtime;
	}

	/** Runs the task later on the runtime's thread. */
	public void send(final CoronaRuntimeTask task) {
		new Handler(Looper.getMainLooper()).post(() -> task.executeUsing(runtime));
	}
}
