/*
 * Takes a load callback but keeps nothing and does nothing with it.
 */
package lib.app.util.ads;

import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

// the content callback handed to a loaded interstitial; the ad stand-in never loads one
public class AdContentCallback {

    public AdContentCallback(InterstitialAdLoadCallback loadCallback) {
    }
}
