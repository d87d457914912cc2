// Stand-in for JNLua's LuaState (JNLua is not served here): the calls the plug-ins make, with the Lua
// work handed to LuaJ. Indexes count from the bottom of the stack (1 = first argument) or from the
// top (-1). A Java function called from Lua gets a stack of its own; a wrong or missing argument to a
// check call is a LuaError, which pcall catches like any exception from a Java function.
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState {
	/** The globals that LuaJ runs the scripts in. */
	public final Globals globals = JsePlatform.standardGlobals();
	/** Values held by reference, at whole-number keys (see CoronaLua.newRef). */
	public final LuaTable registry = new LuaTable();
	private List<LuaValue> stack = new ArrayList<>();

	/** The value at index, or none when the index is past the stack. */
	public LuaValue get(int index) {
		int i = index > 0 ? index - 1 : stack.size() + index;
		return i >= 0 && i < stack.size() ? stack.get(i) : LuaValue.NONE;
	}

	public void push(LuaValue value) {
		stack.add(value);
	}

	public String toString(int index) {
		LuaValue value = get(index);
		return value.isstring() ? value.tojstring() : null;
	}

	public String checkString(int index) {
		return get(index).checkjstring();
	}

	public int checkInteger(int index) {
		return get(index).checkint();
	}

	public boolean isNoneOrNil(int index) {
		return get(index).isnil();
	}

	public void pushString(String s) {
		push(LuaValue.valueOf(s));
	}

	public void pushBoolean(boolean b) {
		push(LuaValue.valueOf(b));
	}

	/** Pushes t[key], where t is the value at index. */
	public void getField(int index, String key) {
		push(get(index).get(key));
	}

	/** Sets t[key] to the value on top, where t is the value at index, and pops the value. */
	public void setField(int index, String key) {
		get(index).set(key, get(-1));
		pop(1);
	}

	public void pop(int n) {
		stack.subList(stack.size() - n, stack.size()).clear();
	}

	/** Sets the global name to a table of the functions, and leaves the table on the stack. */
	public void register(String name, NamedJavaFunction[] functions) {
		LuaTable library = new LuaTable();
		for (NamedJavaFunction function : functions) {
			library.set(function.getName(), function(function));
		}
		globals.set(name, library);
		push(library);
	}

	/** A Lua function that calls f with the arguments on a stack of its own and returns f's results. */
	public LuaValue function(final JavaFunction f) {
		return new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				List<LuaValue> callers = stack;
				stack = new ArrayList<>();
				try {
					for (int i = 1; i <= args.narg(); i++) {
						push(args.arg(i));
					}
					int n = f.invoke(LuaState.this);
					return LuaValue.varargsOf(stack.subList(stack.size() - n, stack.size()).toArray(new LuaValue[0]));
				} finally {
					stack = callers;
				}
			}
		};
	}
}
