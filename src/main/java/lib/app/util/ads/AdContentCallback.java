package lib.app.util.ads;

import e.d.b.a.a.a0.b_2;

// the content callback handed to a loaded interstitial; the ad stand-in never loads one
public class AdContentCallback {

    public AdContentCallback(b_2 loadCallback) {
    }
}
