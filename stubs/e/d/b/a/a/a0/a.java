// Stand-in for the mobile-ads SDK's interstitial ad. The ad service is not rebuilt:
// no ad is ever had, so each load answers the callback's a(l).
package e.d.b.a.a.a0;

import android.app.Activity;
import android.content.Context;

import e.d.b.a.a.f_2;
import e.d.b.a.a.l;

public abstract class a {

    public static void a(Context context, String adUnitId, f_2 request, b_2 callback) {
        callback.a(new l("No ad: the ad service is a stand-in"));
    }

    public abstract void b(Object contentCallback);

    public abstract void d(Activity activity);
}
