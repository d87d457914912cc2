// Stand-in for JNLua's NamedJavaFunction (JNLua is not served here): a Java function with its Lua name.
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
	String getName();
}
