// Stand-in for an InMobi SDK config (an ad service, not to be had here): whether click pinging is off.
package com.inmobi.commons.core.configs;

public class h {
	/** True turns the pinging of clicks off. */
	public boolean f;
}
