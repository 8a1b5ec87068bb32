/*
 * Custom OkHttp DNS that answers lookups from host entries loaded once out of the dns.json asset.
 * The static initializer parses the asset into a map keyed by host; the resolver returned by
 * getDns() reads that map on every lookup. A host with entries resolves to its listed IPs plus the
 * addresses of its fallback hosts. Any host without a usable entry falls back to the system
 * resolver.
 */
package unnamed;

import com.a15w.android.A15wApplication;
import com.google.gson.reflect.TypeToken;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

public class HttpDnsResolver {

    /**
     * Filled only by the static initializer and read by every lookup; stays empty if the asset
     * cannot be read.
     */
    private static Map<String, DnsEntry> hostMap = new HashMap<>();

    /**
     * Filled by Gson from dns.json through reflection; the private constructor is never called
     * from code.
     */
    class DnsEntry {
        protected String host;
        protected List<String> ips;
        protected List<String> fallbackHosts;

        private DnsEntry() {
        }
    }

    static {
        try {
            InputStream inputStream = A15wApplication.getInstance().getAssets().open("dns.json");
            // The whole asset is read into one buffer sized by available(), then decoded with the
            // platform default charset.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();

            String json = new String(buffer);
            List<DnsEntry> entries = GsonFactory.getGson().fromJson(json, new TypeToken<List<DnsEntry>>() {
            }.getType());
            for (DnsEntry entry : entries) {
                // When two entries share a host, the later one replaces the earlier.
                hostMap.put(entry.host, entry);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Dns getDns() {
        return new Dns() {
            // resolves the host from the dns.json entries, falling back to the system lookup
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {

                List<InetAddress> results = new ArrayList<>();

                // Lookups use the exact hostname string as the map key, with no case folding.
                if (hostMap.containsKey(hostname)) {
                    DnsEntry entry = hostMap.get(hostname);
                    if (entry != null) {
                        // Each IP literal is parsed directly by getByName, without a network
                        // lookup.
                        if (entry.ips != null && !entry.ips.isEmpty()) {
                            for (String ip : entry.ips) {
                                results.add(InetAddress.getByName(ip));
                            }
                        }

                        // Fallback host addresses are appended after the fixed IPs, so listed IPs
                        // come first. A fallback host that cannot be resolved throws
                        // UnknownHostException out of the whole lookup.
                        if (entry.fallbackHosts != null && !entry.fallbackHosts.isEmpty()) {
                            for (String host : entry.fallbackHosts) {
                                results.addAll(Arrays.asList(InetAddress.getAllByName(host)));
                            }
                        }
                    }

                }

                // An unknown host, or an entry with no IPs and no fallback hosts, falls back to
                // the system resolver for the original name.
                if (results.isEmpty()) {
                    return Arrays.asList(InetAddress.getAllByName(hostname));
                }

                return results;
            }
        };


    }

}
