// Stand-in for AppCompat's alert dialog (not served here): the builder a keeps the
// dialog's parameters and a() hands them on to android.app.AlertDialog.
package d.b.c;

import android.app.AlertDialog;
import android.content.Context;

import androidx.appcompat.app.AlertController;

public class g_2 extends AlertDialog {

    public g_2(Context context) {
        super(context);
    }

    public static class a {
        public final AlertController.b_2 a;

        public a(Context context) {
            a = new AlertController.b_2(context);
        }

        public g_2 a() {
            g_2 dialog = new g_2(a.a);
            dialog.setView(a.m);
            dialog.setButton(BUTTON_POSITIVE, a.f, a.g);
            dialog.setButton(BUTTON_NEGATIVE, a.h, a.i);
            return dialog;
        }
    }
}
