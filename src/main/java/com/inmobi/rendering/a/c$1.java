/*
 * Runs on its own thread once started. It fills a new h through b.a().a(config, null) and stops if
 * that h has f set. Otherwise it hands owner an a built from the URL and redirect flag via
 * c.access$4400, and drops any exception.
 */
package com.inmobi.rendering.a;

import com.inmobi.commons.core.configs.h;

public final class c$1 extends Thread {
    final c owner;
    final String clickUrl;
    final boolean redirect;

    public c$1(c owner, String clickUrl, boolean redirect) {
        super();
        this.owner = owner;
        this.clickUrl = clickUrl;
        this.redirect = redirect;
    }

    @Override
    public final void run() {
        try {
            h config = new h();
            com.inmobi.commons.core.configs.b.a().a(config, null);
            if (config.f) {
                return;
            }
            // The third argument is false here, while c$3 passes true.
            a clickData = new a(this.clickUrl, this.redirect, false, c.j.a + 1);
            c.access$4400(this.owner, clickData);
        } catch (Exception ignored) {
        }
    }
}
