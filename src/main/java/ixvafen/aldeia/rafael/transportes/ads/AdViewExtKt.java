/*
 * Builds an ad request that registers two test devices and loads it into the given AdView, which
 * must not be null.
 */
package ixvafen.aldeia.rafael.transportes.ads;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public final class AdViewExtKt {

    public static final void loadAd(AdView adView) {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("365F11572C4E7145E0DA784A2E127448")
                .build();
        adView.loadAd(adRequest);

    }
}
