/*
 * Keeps a cache of values gathered from a set of InfoProvider objects, loaded from and saved to a
 * file in the app's files directory. The singleton accessor builds the instance, registers
 * providers and then calls e(), which reads the file, binds each provider to the cached data and
 * drops providers that report unavailable. a() is a throttled refresh: it proceeds only when at
 * least f milliseconds have passed since its last pass, and if any provider changed it rebuilds
 * the aggregate, saves the invalid-token set and writes the file. The nested class a holds
 * provider tokens marked invalid and stores them as a comma-joined preference string.
 */
package u.aly;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.CacheData;
import unnamed.CacheEntry;
import unnamed.CacheItem;
import unnamed.DataDecoder;
import unnamed.DataEncoder;
import unnamed.DefaultProvider;
import unnamed.InfoProvider;
import unnamed.IoUtils;
import unnamed.PrefsHelper;

public class v {
    /**
     * Singleton instance, created once by a(Context) under the class lock.
     */
    public static v a;

    private final String b = "umeng_it.cache";
    private File c;
    private CacheData d = null;
    /**
     * Registered providers. Being a HashSet, iteration order is not defined, and add returns false
     * for a provider equal to one already present.
     */
    private Set<InfoProvider> g = new HashSet<>();
    /**
     * Minimum milliseconds between refresh passes in a(); set in the constructor and changeable
     * through a(long).
     */
    private long f;
    /**
     * Time in milliseconds of the last refresh pass. It starts at 0, so the first call to a()
     * passes the interval check.
     */
    private long e;
    private a h = null;

    v(Context ctx) {
        c = new File(ctx.getFilesDir(), b);
        f = 1000 * 60 * 60 * 24;//默认24小时更新一次

        h = new a(ctx);
        // Invalid tokens are loaded from preferences here, before any provider is added, because
        // a(InfoProvider) checks that set.
        h.b();
    }

    /**
     * Being static synchronized, concurrent first calls still create a single instance.
     */
    public synchronized static v a(Context appContext) {
        if (a == null) {
            a = new v(appContext);
            a.a(new w(appContext));
            a.a(new s(appContext));
            a.a(new ab(appContext));
            a.a(new aa(appContext));
            a.a(new u(appContext));
            a.a(new y(appContext));
            a.a(new DefaultProvider());
            a.a(new ac(appContext));
            // e() must come after the adds, because it binds and prunes only the providers already
            // in g.
            a.e();
        }

        return a;
    }

    /**
     * 添加Provider
     * 添加时会先检查是否已经invalid。
     *
     * @param provider info provider
     * @return true则添加成功，false表示已经设置为无效，没有add进去。
     */
    public boolean a(InfoProvider provider) {
        // A provider whose token is in the invalid set is rejected. Because the result is that of
        // HashSet.add, false is also returned for a duplicate provider.
        if (h.a(provider.getToken())) {
            return this.g.add(provider);
        }
        return false;
    }

    /**
     * No range check: with 0 or a negative value, every call to a() passes the interval check.
     */
    public void a(long interval) {
        this.f = interval;
    }

    public void a() {
        long now = System.currentTimeMillis();
        // Example: with f = 86,400,000 and e = 1,000,000, the pass runs only once now reaches
        // 87,400,000.
        if ((now - e) >= f) {
            boolean changed = false;

            for (InfoProvider p : g) {
                if (p.isAvailable() && p.hasChanged()) {
                    changed = true;

                    if (!p.isAvailable()) {
                        //如果不可用，则加入invalid列表
                        h.b(p.getToken());
                    }
                }
            }

            // g() runs first so that f() writes the rebuilt aggregate; h.a() saves any tokens
            // marked invalid during the loop.
            if (changed) {
                g();
                h.a();
                f();
            }

            // e is updated even when nothing changed, so the next pass waits a full interval.
            e = now;
        }

    }

    public CacheData b() {
        return d;
    }

    /**
     * 将各Provider中的Entry聚合在一起
     */
    private void g() {
        // Builds a fresh CacheData and assigns it to d in one step under the instance lock, so d
        // is never replaced by a partly filled object.
        CacheData b = new CacheData();

        Map<String, CacheEntry> m = new HashMap<String, CacheEntry>();
        List<CacheItem> items = new ArrayList<CacheItem>();

        for (Iterator<InfoProvider> ite = g.iterator(); ite.hasNext(); ) {
            InfoProvider p = ite.next();
            if (p.isAvailable()) {
                if (p.getEntry() != null) {
                    // Entries are keyed by provider token; if two providers share a token, the one
                    // iterated later overwrites the earlier entry.
                    m.put(p.getToken(), p.getEntry());
                }
                // Items from every available provider are concatenated into one list.
                if (p.getItems() != null && !p.getItems().isEmpty()) {
                    items.addAll(p.getItems());
                }
            }
        }

        b.setItems(items);
        b.setEntries(m);

        synchronized (this) {
            d = b;
        }
    }

    public String c() {
        return null;
    }

    /**
     * Clears the item lists of available providers that hold items, then marks the aggregate not
     * dirty and writes it to the file. Nothing happens if no provider held items.
     */
    public void d() {
        boolean c = false;
        for (InfoProvider p : g) {
            if (p.isAvailable() && p.getItems() != null && !p.getItems().isEmpty()) {
                p.setItems(null);
                c = true;
            }
        }

        if (c) {
            d.setDirty(false);
            f();
        }
    }

    public void e() {
        // If the file is missing or cannot be decoded, nothing below runs and d stays as it was.
        CacheData cached = h();
        if (cached != null) {
            // Providers are collected first and removed after the loop, because removing from g
            // while iterating it would throw ConcurrentModificationException.
            List<InfoProvider> needRemove = new ArrayList<InfoProvider>(g.size());
            synchronized (this) {
                d = cached;
                for (InfoProvider p : g) {
                    // bind gives each provider the cached data before its availability is checked.
                    p.bind(d);
                    if (!p.isAvailable()) {
                        needRemove.add(p);
                    }
                }

                for (InfoProvider p : needRemove) {
                    g.remove(p);
                }
            }

            // Rebuilds d from the surviving providers, so it reflects their state rather than the
            // raw file contents.
            g();
        }
    }

    public void f() {
        if (d != null) {
            a(d);
        }
    }

    /**
     * Returns null when the file does not exist or when reading or decoding throws; a partly
     * decoded object is discarded.
     */
    private CacheData h() {
        CacheData data = null;
        if (c.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(c);
                byte[] buff = IoUtils.readBytes(in);

                DataDecoder decoder = new DataDecoder();
                data = new CacheData();
                decoder.decode(data, buff);
            } catch (Exception e) {
                data = null;
                e.printStackTrace();
            } finally {
                // The stream is closed in finally, on success and on failure.
                IoUtils.closeQuietly(in);
            }
        }

        return data;
    }

    private void a(CacheData data) {
        if (data != null) {
            try {
                DataEncoder encoder = new DataEncoder();
                byte[] buff;

                // Encoding holds the same lock that g() and e() hold when they replace d; the file
                // write happens after the lock is released.
                synchronized (this) {
                    buff = encoder.encode(data);
                }

                // A null buffer skips the write, leaving the previous file in place.
                if (buff != null) {
                    IoUtils.writeBytes(c, buff);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set of provider tokens marked invalid, stored in preferences under "invld_id".
     */
    public static class a {
        private Set<String> b = new HashSet<String>();
        private Context a;

        public a(Context ctx) {
            this.a = ctx;
        }

        /**
         * Returns true when the id is allowed, that is, when it is not in the invalid set.
         */
        public boolean a(String id) {
            return !b.contains(id);
        }

        public void b(String id) {
            b.add(id);
        }

        public void c(String id) {
            b.remove(id);
        }

        public void a() {
            // Nothing is written when the set is empty, so the stored string keeps its previous
            // value.
            if (!b.isEmpty()) {
                // Example: {"x","y"} builds "x,y," and then "x,y"; the order follows HashSet
                // iteration.
                StringBuilder builder = new StringBuilder();
                Set<String> c = b;
                for (String id : c) {
                    builder.append(id);
                    builder.append(',');
                }
                builder.deleteCharAt(builder.length() - 1);//去除最后一个逗号
                PrefsHelper.getPrefs(a).edit().putString("invld_id", builder.toString()).commit();
            }
        }

        public void b() {
            // Reads the stored string back and splits it on commas; empty parts are skipped, so
            // "x,,y" yields x and y.
            String s = PrefsHelper.getPrefs(a).getString("invld_id", null);
            if (!TextUtils.isEmpty(s)) {
                String[] arr = s.split(",");
                if (arr != null) {
                    for (String item : arr) {
                        if (!TextUtils.isEmpty(item)) {
                            b.add(item);
                        }
                    }
                }
            }
        }
    }

}
