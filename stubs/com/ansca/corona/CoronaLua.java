// Stand-in for the engine's CoronaLua helpers (the engine is a host program that can't be had here):
// listener references and events.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

public final class CoronaLua {
	/** The reference that holds no value. */
	public static final int REFNIL = -1;

	private CoronaLua() {
	}

	/** Whether the value at index is a function, or a table with a function field name. */
	public static boolean isListener(LuaState L, int index, String name) {
		LuaValue value = L.get(index);
		return value.isfunction() || value.istable() && value.get(name).isfunction();
	}

	/** Holds the value at index in the registry and returns its reference. */
	public static int newRef(LuaState L, int index) {
		int ref = 1;
		while (!L.registry.get(ref).isnil()) {
			ref++;
		}
		L.registry.set(ref, L.get(index));
		return ref;
	}

	public static void deleteRef(LuaState L, int ref) {
		L.registry.set(ref, LuaValue.NIL);
	}

	/** Pushes the event {name = name}. */
	public static void newEvent(LuaState L, String name) {
		LuaTable event = new LuaTable();
		event.set("name", name);
		L.push(event);
	}

	/**
	 * Pops the event on top and calls the listener held at ref with it: a function as f(event), a table
	 * as t[event.name](t, event). With no listener the event is only popped. The listener's results,
	 * nresults in the engine, are dropped here.
	 */
	public static void dispatchEvent(LuaState L, int ref, int nresults) {
		LuaValue event = L.get(-1);
		L.pop(1);
		LuaValue listener = L.registry.get(ref);
		if (listener.isfunction()) {
			listener.call(event);
		} else if (listener.istable()) {
			listener.get(event.get("name")).call(listener, event);
		}
	}
}
