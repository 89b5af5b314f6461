/*
 * Reads one host per line from a bundled asset on a background thread, trimming each line and
 * skipping blank ones, then publishes the finished set to AdHosts in one assignment, so readers
 * never see a half-filled set.
 */
package lib.web.adblock.hosts;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class AdHostsLoader extends AsyncTask<Void, Void, Void> {

    private static final String HOSTS_FILE = "adhosts.txt";
    private final Context context;

    public AdHostsLoader(Context context) {
        // The application context keeps the task from holding an activity past its life.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        Set<String> hosts = new HashSet<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(HOSTS_FILE)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) hosts.add(line.trim());
            }
        } catch (IOException e) {
            // On a read failure the old set stays in place; a partly read set is never published.
            return null;
        }
        AdHosts.hosts = hosts;
        return null;
    }
}
