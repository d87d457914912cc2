// Stand-in for the InMobi SDK's click manager (an ad service, not to be had here): it keeps the clicks
// that it is handed and pings none. It has no anonymous classes, whose names would clash with c$1 to c$3.
package com.inmobi.rendering.a;

import java.util.ArrayList;
import java.util.List;

public class c {
	/** The click config. */
	static final Config j = new Config();

	/** The clicks handed to it. */
	final List<a> clicks = new ArrayList<>();

	/** Hands the click to owner, to be pinged. */
	static void access$4400(c owner, a click) {
		owner.clicks.add(click);
	}

	static final class Config {
		/** The number of retries. */
		int a = 3;
	}
}
