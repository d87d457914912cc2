// Stand-in for JNLua's JavaFunction (JNLua is not served here): a Java function that Lua can call.
package com.naef.jnlua;

public interface JavaFunction {
	/** Reads its arguments from L's stack and returns how many values on top of it are its results. */
	int invoke(LuaState L);
}
