// Stand-in for AppCompat's activity (not served here): a plain android.app.Activity
// whose field j_2 is the back-press dispatcher.
package d.b.c;

import android.app.Activity;

public class h_2 extends Activity {

    public final BackDispatcher j_2 = new BackDispatcher();

    public class BackDispatcher {
        // the activity's own default back action: it leaves the screen
        public void a() {
            h_2.super.onBackPressed();
        }
    }
}
