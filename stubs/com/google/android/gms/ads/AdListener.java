// Stand-in for Google Mobile Ads, an ad service that is not served here: the callbacks do nothing.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
