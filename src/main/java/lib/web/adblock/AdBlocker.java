/*
 * Checks URLs against the shared AdHosts set.
 */
package lib.web.adblock;

import android.net.Uri;

import lib.web.adblock.hosts.AdHosts;

public class AdBlocker {

    // true when the url's host, or a domain that it lies under, is an ad host
    public static boolean isAd(String url) {
        String host = Uri.parse(url).getHost();
        while (host != null) {
            if (AdHosts.hosts.contains(host)) return true;
            // Drops one leading label per pass: stats.g.doubleclick.net tries g.doubleclick.net,
            // then doubleclick.net, then net; a URL with no host gives false at once.
            int dot = host.indexOf('.');
            host = dot < 0 ? null : host.substring(dot + 1);
        }
        return false;
    }
}
