// Plain stand-in for Facebook Audience Network's interstitial listener. Only a(ad, error) is ever
// reported here, as ads never fill.
package com.facebook.ads;

public interface h {

    /** The ad has loaded. */
    void a(a_2 ad);

    /** The ad failed to load. */
    void a(a_2 ad, b error);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);

    /** The ad was closed. */
    void e(a_2 ad);
}
