// Stand-in for the mobile-ads SDK's interstitial load callback: a(l) failed, b(Object) loaded.
package e.d.b.a.a.a0;

import e.d.b.a.a.l;

public interface b_2 {
    void a(l loadAdError);

    void b(Object loadedAd);
}
