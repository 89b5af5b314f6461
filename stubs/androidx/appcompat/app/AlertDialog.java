// Stand-in for AppCompat's alert dialog (not served here): its builder is android.app.AlertDialog's.
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog {

    /**
     * Extends the framework builder, unlike AppCompat's, so create() gives an
     * android.app.AlertDialog.
     */
    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
