// Stand-in for the InMobi SDK's click (an ad service, not to be had here): what to ping, and how.
package com.inmobi.rendering.a;

import java.util.Map;

public class a {
	/** The url to ping. */
	public final String b;
	/** The request params, or null. */
	public final Map c;
	/** Whether redirects are followed. */
	public final boolean d;
	/** Whether it is pinged in a web view. */
	public final boolean e;
	/** How many times it is tried. */
	public final int f;

	public a(String url, boolean redirect, boolean inWebView, int retries) {
		this(url, null, redirect, inWebView, retries);
	}

	public a(String url, Map params, boolean redirect, int retries) {
		this(url, params, redirect, false, retries);
	}

	private a(String url, Map params, boolean redirect, boolean inWebView, int retries) {
		this.b = url;
		this.c = params;
		this.d = redirect;
		this.e = inWebView;
		this.f = retries;
	}
}
