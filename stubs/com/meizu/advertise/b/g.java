// Stand-in for the Meizu ad SDK's closable ad listener (com.meizu.advertise.api.AdListener plus
// onClose), which the app names by its shrunk name com.meizu.advertise.b.g.
package com.meizu.advertise.b;

public interface g {
    /**
     * onLoadFinished
     */
    void a();

    /**
     * onError(message)
     */
    void a(String message);

    /**
     * onNoAd(delay)
     */
    void a(long delay);

    /**
     * onExposure
     */
    void b();

    /**
     * onClick
     */
    void c();

    /**
     * onClose
     */
    void d();
}
