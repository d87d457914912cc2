// Stand-in for the engine's CoronaActivity (the engine is a host program that can't be had here): its
// content is the overlay, and its pause, resume and destroy reach the runtime listeners.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.function.Consumer;

public class CoronaActivity extends Activity {
	final CoronaRuntime runtime = new CoronaRuntime();
	private final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(runtime);
	private FrameLayout overlayView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overlayView = new FrameLayout(this);
		setContentView(overlayView);
		// A new runtime starts with no listeners.
		CoronaEnvironment.listeners.clear();
		CoronaEnvironment.activity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		tell(listener -> listener.onSuspended(runtime));
	}

	@Override
	protected void onResume() {
		super.onResume();
		tell(listener -> listener.onResumed(runtime));
	}

	@Override
	protected void onDestroy() {
		tell(listener -> listener.onExiting(runtime));
		CoronaEnvironment.activity = null;
		super.onDestroy();
	}

	/** Tells each runtime listener of an event in the runtime's life. */
	void tell(Consumer<CoronaRuntimeListener> event) {
		for (CoronaRuntimeListener listener : new ArrayList<>(CoronaEnvironment.listeners)) {
			event.accept(listener);
		}
	}

	public FrameLayout getOverlayView() {
		return overlayView;
	}

	public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
		return dispatcher;
	}
}
