// Stand-in for the engine's CoronaRuntimeTask (the engine is a host program that can't be had here).
package com.ansca.corona;

public interface CoronaRuntimeTask {
	void executeUsing(CoronaRuntime runtime);
}
