/*
 * Checks what the first b.a() of a process gives after the store holds a row for this install's
 * keys, and after it holds none, and what the store holds afterwards. Before each test, the
 * process context is set and b's static instance is cleared by reflection, so the next b.a() acts
 * as the first call of a new process.
 */
package com.alipay.sdk.tid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class TidStoreTest {
    private Context context;
    private String firstKey;
    private String secondKey;

    @Before
    public void freshProcess() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The store opens its database in this context, so it has to be set before b.a() is
        // called.
        com.alipay.sdk.sys.b.a().context = context;
        firstKey = com.alipay.sdk.util.a.a(context).a();
        secondKey = com.alipay.sdk.util.a.a(context).b();
        // Each test is a new process, whose first b.a() loads the store.
        Field instance = b.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Without this, a holder left by an earlier test would be returned and nothing would be
        // read from the store.
        instance.set(null, null);
    }

    @Test
    public void firstCallLoadsTheStoredTidAndSeedAndLaterCallsKeepIt() {
        new a(context).a(firstKey, secondKey, "tid-1", "0a1b2c3d4e");
        b holder = b.a();
        assertEquals("tid-1", holder.tid);
        assertEquals("0a1b2c3d4e", holder.tidSeed);
        // The second call must give the very same object, not a second read.
        assertSame(holder, b.a());
    }

    @Test
    public void firstCallWithoutSeedMakesOneAndStoresIt() {
        b holder = b.a();
        // The seed must be ten lowercase hex digits; passing it as the message shows the actual
        // value if the match fails.
        assertTrue(holder.tidSeed, holder.tidSeed.matches("[0-9a-f]{10}"));
        a store = new a(context);
        assertEquals(holder.tidSeed, store.b(firstKey, secondKey));
        // Only a seed is written in this case; the tid column of the new row stays null.
        assertNull(store.a(firstKey, secondKey));
    }
}
