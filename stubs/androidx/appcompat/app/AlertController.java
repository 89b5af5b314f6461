// Stand-in for AppCompat's AlertController (not served here): b_2 holds an alert dialog's parameters.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertController {

    public static class b_2 {
        public final Context a;
        public View m;
        public CharSequence f, h;
        public DialogInterface.OnClickListener g, i;

        public b_2(Context context) {
            a = context;
        }
    }
}
