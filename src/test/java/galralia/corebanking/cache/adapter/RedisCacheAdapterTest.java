package galralia.corebanking.cache.adapter;

import static galralia.corebanking.cache.DataCacheFactoryTest.messagesLostBySettingThemAtOnce;
import static galralia.corebanking.cache.syncronizer.BxmInstanceCacheSyncronizerTest.cache;
import static org.junit.Assert.assertEquals;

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
        System.setProperty("cache.instance.type", "redis");
        A.start();
        B.startInOtherJvm("-Dnode.name=node02", "-Dcache.instance.type=redis");
    }

    @AfterClass
    public static void stop() throws Exception {
        B.stop();
        A.stop();
    }

    @Test
    public void entryClearedOnOneInstanceIsGoneOnTheOtherWithinTheSyncTime() throws Exception {
        assertEquals("5 keys=[k]", cache(A, "i8r:k", 5));
        assertEquals("5 keys=[k]", cache(B, "i8r:k", 5));
        assertEquals("null keys=[]", cache(A, "i8r:k", -1));
        String seen = cache(B, "i8r:k", 0);
        for (int i = 0; i < 30 && !seen.equals("null keys=[]"); i++) {
            Thread.sleep(200);
            seen = cache(B, "i8r:k", 0);
        }
        assertEquals("null keys=[]", seen);
    }

    @Test
    public void messagesSetByManyThreadsAtOnceAreAllKept() throws Exception {
        assertEquals(0, messagesLostBySettingThemAtOnce("i22r"));
    }
}
