// Stand-in for AppCompat's activity (not served here): a plain android.app.Activity.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * No theme check here, unlike AppCompat, which throws for a non-AppCompat theme.
 */
public class AppCompatActivity extends Activity {
}
