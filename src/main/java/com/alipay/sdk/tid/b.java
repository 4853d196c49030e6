/*
 * Keeps one shared tid and seed pair for the process. The synchronized a() builds the instance on
 * first call: it gets two keys from util.a for the context held by sys.b, reads the tid with
 * helper.a and the seed with helper.b, makes a clock-based seed when none comes back, and writes
 * the pair back with the four-argument helper.a. save writes the same pair under the same keys,
 * and reset writes empty strings under them.
 */
package com.alipay.sdk.tid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public final class b {
    /**
     * Filled only inside the synchronized a(); later calls return it without reading the keys
     * again.
     */
    private static b instance;
    // Stored tid
    public String tid;
    // Seed stored together with the tid
    public String tidSeed;

    private b() {
    }

    private String getTid() {
        return this.tid;
    }

    private void setTid(String str) {
        this.tid = str;
    }

    private String getTidSeed() {
        return this.tidSeed;
    }

    private void setTidSeed(String str) {
        this.tidSeed = str;
    }

    /**
     * Any Exception from the write is dropped, and the helper is closed in every case.
     */
    private void save(Context context) {
        a helper = new a(context);
        try {
            helper.a(com.alipay.sdk.util.a.a(context).a(), com.alipay.sdk.util.a.a(context).b(), this.tid, this.tidSeed);
        } catch (Exception unused) {
        } finally {
            helper.close();
        }
    }

    private boolean isTidEmpty() {
        return TextUtils.isEmpty(this.tid);
    }

    public static synchronized b a() {
        if (instance == null) {
            instance = new b();
            Context context = com.alipay.sdk.sys.b.a().context;
            a helper = new a(context);
            String firstKey = com.alipay.sdk.util.a.a(context).a();
            String secondKey = com.alipay.sdk.util.a.a(context).b();
            instance.tid = helper.a(firstKey, secondKey);
            instance.tidSeed = helper.b(firstKey, secondKey);
            // Example: 1700000000000 ms is hex 18bcfe56800, which has eleven digits, so the last
            // ten, 8bcfe56800, become the seed. The write below runs whether or not a seed was
            // found.
            if (TextUtils.isEmpty(instance.tidSeed)) {
                // Last 10 hex digits of the current time
                String hexString = Long.toHexString(System.currentTimeMillis());
                if (hexString.length() > 10) {
                    hexString = hexString.substring(hexString.length() - 10);
                }
                instance.tidSeed = hexString;
            }
            helper.a(firstKey, secondKey, instance.tid, instance.tidSeed);
        }
        return instance;
    }

    private static String generateSeed() {
        String hexString = Long.toHexString(System.currentTimeMillis());
        return hexString.length() > 10 ? hexString.substring(hexString.length() - 10) : hexString;
    }

    private static void reset() {
        Context context = com.alipay.sdk.sys.b.a().context;
        String firstKey = com.alipay.sdk.util.a.a(context).a();
        String secondKey = com.alipay.sdk.util.a.a(context).b();
        a helper = new a(context);
        SQLiteDatabase database = null;
        try {
            database = helper.getWritableDatabase();
            helper.a(database, firstKey, secondKey, "", "");
            a.a(database, a.c(firstKey, secondKey));
        } catch (Exception unused) {
        } catch (Throwable throwable) {
            if (database != null && database.isOpen()) {
                database.close();
            }
            throw throwable;
        }
        // Reached after success or a dropped Exception. The database is still null when opening it
        // failed, and then only the helper is closed.
        if (database == null || !database.isOpen()) {
            helper.close();
            return;
        }
        database.close();
        helper.close();
    }
}
