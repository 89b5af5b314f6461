// Stand-in for the mobile-ads SDK's interstitial ad. The ad service is not rebuilt:
// no ad is ever had, so each load answers the callback's onAdFailedToLoad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Answers synchronously inside load, whereas the SDK reports the result later on the main
        // thread.
        callback.onAdFailedToLoad(new LoadAdError("No ad: the ad service is a stand-in"));
    }

    public abstract void setFullScreenContentCallback(Object contentCallback);

    public abstract void show(Activity activity);
}
