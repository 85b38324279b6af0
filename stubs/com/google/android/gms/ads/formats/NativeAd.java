// Stand-in for Google Mobile Ads, an ad service that is not served here: only the type is used.
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
}
