/*
 * Publishes one host set to all threads; volatile lets a whole new set replace it visibly.
 */
package lib.web.adblock.hosts;

import java.util.HashSet;
import java.util.Set;

public class AdHosts {
    // the ad host names; AdHostsLoader fills it from the assets
    public static volatile Set<String> hosts = new HashSet<>();
}
