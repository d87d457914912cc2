// Stand-in for the engine's CoronaRuntime (the engine is a host program that can't be had here):
// the runtime and its Lua state.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaRuntime {
	private final LuaState luaState = new LuaState();

	public LuaState getLuaState() {
		return luaState;
	}
}
