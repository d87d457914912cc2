/*
 * Runs on a background thread like c$1, but builds its a from the URL plus a params map, with
 * redirect fixed. Failures are reported instead of dropped.
 */
package com.inmobi.rendering.a;

import com.inmobi.commons.core.configs.h;

import java.util.Map;

final class c$2 extends Thread {
    final c owner;
    final String clickUrl;
    final Map params;
    final boolean redirect;

    c$2(c owner, String clickUrl, Map params) {
        super();
        this.owner = owner;
        this.clickUrl = clickUrl;
        this.params = params;
        // This is always true, and callers cannot choose it.
        this.redirect = true;
    }

    @Override
    public final void run() {
        try {
            h config = new h();
            com.inmobi.commons.core.configs.b.a().a(config, null);
            if (config.f) {
                return;
            }
            a clickData = new a(this.clickUrl, this.params, this.redirect, c.j.a + 1);
            c.access$4400(this.owner, clickData);
        } catch (Exception e) {
            // Wraps the exception in a b and passes it to c.a().a, so failures are recorded.
            com.inmobi.commons.core.d.c.a().a(new com.inmobi.commons.core.d.b(e));
        }
    }
}
