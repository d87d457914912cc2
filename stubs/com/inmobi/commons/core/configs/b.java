// Stand-in for the InMobi SDK's config component (an ad service, not to be had here): it holds one
// config, which the SDK would fetch from its server, and fills those asked for from it.
package com.inmobi.commons.core.configs;

public final class b {
	private static final b INSTANCE = new b();

	/** The config it holds. */
	public final h held = new h();

	/** The one config component. */
	public static b a() {
		return INSTANCE;
	}

	/** Fills config from the one held; the listener would hear of later updates, which never come here. */
	public void a(h config, Object listener) {
		config.f = held.f;
	}
}
