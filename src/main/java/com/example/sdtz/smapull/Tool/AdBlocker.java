/*
 * Decides whether a url's host is an ad host by walking from the full host up through each parent
 * domain. Each step is checked against a set read once from the assets file.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells whether a URL belongs to an ad host: its host, or a domain above it, is in the list
 * shipped in assets/adblock_hosts.txt.
 */
public class AdBlocker {
    private static final String AD_HOSTS_FILE = "adblock_hosts.txt";
    /**
     * Loaded lazily on the first check and kept for the life of the process; a failed read caches
     * whatever was read, possibly nothing, and is never retried.
     */
    private static Set<String> adHosts;

    public static boolean shouldBlock(Context context, String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        Set<String> hosts = loadHosts(context);
        host = host.toLowerCase();
        // Each pass drops the leftmost label. For "x.ads.net" the set is asked for "x.ads.net",
        // then "ads.net", then "net", so listing "ads.net" blocks all its subdomains.
        while (true) {
            if (hosts.contains(host)) {
                return true;
            }
            int dot = host.indexOf('.');
            if (dot < 0) {
                return false;
            }
            host = host.substring(dot + 1);
        }
    }

    /**
     * Synchronized so that callers on different threads do not both read the file on first use.
     */
    private static synchronized Set<String> loadHosts(Context context) {
        if (adHosts == null) {
            Set<String> hosts = new HashSet<>();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(AD_HOSTS_FILE), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim().toLowerCase();
                    // Blank lines and lines starting with "#" are skipped; every other line is one
                    // whole host name.
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        hosts.add(line);
                    }
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            adHosts = hosts;
        }
        return adHosts;
    }
}
