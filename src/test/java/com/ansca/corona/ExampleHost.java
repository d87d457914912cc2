package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The example host: it does the engine's part, which can't be had here, so that a Lua file runs the
 * plug-ins. Started by the README's command with -Dlua=FILE (examples/main.lua by default); the tests
 * start Lua chunks through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
	public ActivityController<CoronaActivity> controller;
	public CoronaActivity activity;
	public LuaState L;

	/** Starts the runtime with the chunk as its main file, and runs the main looper. */
	public void start(String chunk, String fileName) {
		ShadowLog.stream = System.out;
		controller = Robolectric.buildActivity(CoronaActivity.class).setup();
		activity = controller.get();
		L = activity.runtime.getLuaState();
		// require "plugin.NAME" creates plugin.NAME.LuaLoader and calls it with NAME as argument 1.
		L.globals.get("package").get("searchers").checktable().insert(1, new OneArgFunction() {
			@Override
			public LuaValue call(LuaValue name) {
				try {
					return L.function((JavaFunction) Class.forName(name + ".LuaLoader").getConstructor().newInstance());
				} catch (ReflectiveOperationException e) {
					return valueOf("\n\tno class " + name + ".LuaLoader");
				}
			}
		});
		LuaTable timer = new LuaTable();
		timer.set("performWithDelay", new TwoArgFunction() {
			@Override
			public LuaValue call(LuaValue delay, LuaValue listener) {
				new Handler(Looper.getMainLooper()).postDelayed(() -> listener.call(), delay.checklong());
				return NIL;
			}
		});
		L.globals.set("timer", timer);
		activity.tell(listener -> listener.onLoaded(activity.runtime));
		L.globals.load(chunk, fileName).call();
		activity.tell(listener -> listener.onStarted(activity.runtime));
		idle();
	}

	/** Runs a chunk of Lua and then the main looper, and returns the chunk's first result. */
	public LuaValue run(String chunk) {
		LuaValue result = L.globals.load(chunk).call();
		idle();
		return result;
	}

	/** Runs the main looper until nothing is left on it: UI posts, ad callbacks, runtime tasks, timers. */
	public void idle() {
		ShadowLooper looper = Shadow.extract(Looper.getMainLooper());
		do {
			looper.runToEndOfTasks();
		} while (!looper.getNextScheduledTaskTime().isZero());
	}

	@Test
	public void main() throws Exception {
		String file = System.getProperty("lua", "examples/main.lua");
		start(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"), file);
		controller.pause();
		idle();
		controller.resume();
		idle();
		controller.pause().stop().destroy();
	}
}
