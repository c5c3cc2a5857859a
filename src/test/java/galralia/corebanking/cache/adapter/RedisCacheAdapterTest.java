/*
 * Runs server A in this JVM and server B in a child JVM, both with cache.instance.type=redis, and
 * checks through BxmInstanceCacheSyncronizerTest.cache that clearing an entry, keys or a whole
 * cache on one instance reaches the other, including clears made concurrently from two adapters.
 * It also reuses the concurrent message test and checks that a RedisLocalCacheAdapter's saves and
 * clears are seen by a new adapter.
 */
package galralia.corebanking.cache.adapter;

import static galralia.corebanking.cache.DataCacheFactoryTest.messagesLostBySettingThemAtOnce;
import static galralia.corebanking.cache.syncronizer.BxmInstanceCacheSyncronizerTest.cache;
import static org.junit.Assert.assertEquals;

import galralia.corebanking.cache.DataCacheFactory;
import galralia.corebanking.web.endpoint.CbbWebTestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Two instances on this machine's Redis (cache.instance.type=redis): this JVM's and one in a JVM of its own.
 */
public class RedisCacheAdapterTest {

    private static final CbbWebTestServer A = new CbbWebTestServer();
    private static final CbbWebTestServer B = new CbbWebTestServer();

    @BeforeClass
    public static void start() throws Exception {
        // Set before A starts so this JVM's server uses the redis type; B receives it as a -D
        // option.
        System.setProperty("cache.instance.type", "redis");
        A.start();
        B.startInOtherJvm("-Dnode.name=node02", "-Dcache.instance.type=redis");
    }

    @AfterClass
    public static void stop() throws Exception {
        B.stop();
        A.stop();
    }

    /** What the server reads for the entry once it answers as expected, or after about 6 s. */
    private static String seen(CbbWebTestServer server, String nameKey, String expected) throws Exception {
        // Retries up to 30 times, 200 ms apart, and returns the last value read even if it
        // differs, so a failed assertEquals shows what B had.
        String seen = cache(server, nameKey, 0);
        for (int i = 0; i < 30 && !seen.equals(expected); i++) {
            Thread.sleep(200);
            seen = cache(server, nameKey, 0);
        }
        return seen;
    }

    @Test
    public void entryClearedOnOneInstanceIsGoneOnTheOtherWithinTheSyncTime() throws Exception {
        assertEquals("5 keys=[k]", cache(A, "i8r:k", 5));
        assertEquals("5 keys=[k]", cache(B, "i8r:k", 5));
        assertEquals("null keys=[]", cache(A, "i8r:k", -1));
        assertEquals("null keys=[]", seen(B, "i8r:k", "null keys=[]"));
    }

    @Test
    public void keysClearedInLoopsOnTwoInstancesAtOnceAreAllGoneOnAThird() throws Exception {
        for (int i = 0; i < 40; i++) {
            // B holds 40 keys, i22l:0 to i22l:39.
            cache(B, "i22l:" + i, 5);
        }
        // A separate adapter on another thread clears the 20 odd keys while this thread clears the
        // 20 even ones through DataCacheFactory.
        RedisCacheAdapter other = new RedisCacheAdapter();
        Thread thread = new Thread(() -> {
            for (int i = 1; i < 40; i += 2) {
                other.clearCache("i22l", String.valueOf(i));
            }
        });
        thread.start();
        for (int i = 0; i < 40; i += 2) {
            DataCacheFactory.clearCache("i22l", String.valueOf(i));
        }
        thread.join();
        // An empty key list on B means all 40 clears arrived.
        assertEquals("null keys=[]", seen(B, "i22l:0", "null keys=[]"));
    }

    @Test
    public void cacheClearedOnAnInstanceThatNeverLoadedItIsGoneOnTheOther() throws Exception {
        assertEquals("5 keys=[k]", cache(B, "i22n:k", 5));
        // A never read i22n, yet clearing the whole cache here must still reach B.
        DataCacheFactory.clearCache("i22n");
        assertEquals("null keys=null", seen(B, "i22n:k", "null keys=null"));
    }

    @Test
    public void clearFromTheOtherIsAppliedWhenThisOneClearsRightAfterItsLastPoll() throws Exception {
        cache(B, "i22p:x", 0);
        assertEquals("5 keys=[x]", cache(A, "i22p:x", 5));
        cache(B, "i22p:x", -1);
        cache(A, "i22p:y", -1);
        // B clears x, then A immediately clears y; after waiting 1.1 s A must still have applied
        // B's clear of x.
        Thread.sleep(1100);
        assertEquals("null keys=[]", cache(A, "i22p:x", 0));
    }

    @Test
    public void messagesSetByManyThreadsAtOnceAreAllKept() throws Exception {
        assertEquals(0, messagesLostBySettingThemAtOnce("i22r"));
    }

    @Test
    public void entrySavedOrClearedOnARedisLocalInstanceIsSoOnANewOne() throws Exception {
        RedisLocalCacheAdapter local = new RedisLocalCacheAdapter();
        // The timestamp makes the cache name new on each run.
        String name = "i22c" + System.currentTimeMillis();
        assertEquals(true, local.saveCache(name, "k", 5));
        // A fresh adapter reads the value, so the save does not stay only in the adapter that made
        // it.
        assertEquals(5, new RedisLocalCacheAdapter().getCacheData(name, "k"));
        local.clearCache(name, "k");
        assertEquals(null, new RedisLocalCacheAdapter().getCacheData(name, "k"));
        // Removes the whole cache used by this test.
        local.clearCache(name);
    }
}
