/*
 * Checks that clearing a cached entry on one server also removes it on a second server that runs
 * in its own JVM. Both servers are started before the test and stopped after it. Each step posts
 * transaction EXM0010007 through the shared call helper with a key and an amount. It then compares
 * the name field of the reply, which shows the cached value and its keys.
 */
package galralia.corebanking.cache.syncronizer;

import static galralia.corebanking.cache.DataCacheFactoryTest.call;
import static org.junit.Assert.assertEquals;

import galralia.corebanking.web.endpoint.CbbWebTestServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A clear on one instance reaches the other over JMX: this JVM's instance and one in a JVM of its own.
 */
public class BxmInstanceCacheSyncronizerTest {

    private static final CbbWebTestServer A = new CbbWebTestServer();
    private static final CbbWebTestServer B = new CbbWebTestServer();

    @BeforeClass
    public static void start() throws Exception {
        A.start();
        // The second instance runs in a separate JVM with its own node name, so the two caches
        // share no memory.
        B.startInOtherJvm("-Dnode.name=node02");
    }

    @AfterClass
    public static void stop() throws Exception {
        B.stop();
        A.stop();
    }

    /**
     * Jackson's path returns a missing node rather than null, so a reply without SEXM001Out.name
     * yields an empty string instead of throwing.
     */
    public static String cache(CbbWebTestServer server, String nameKey, int amount) throws Exception {
        return call(server, "EXM0010007", nameKey, amount).path("SEXM001Out").path("name").asText();
    }

    @Test
    public void entryClearedOnOneInstanceIsGoneOnTheOther() throws Exception {
        assertEquals("5 keys=[k]", cache(A, "i8s:k", 5));
        assertEquals("5 keys=[k]", cache(B, "i8s:k", 5));
        // After A is called with -1, B expects an empty cache on a 0 call, so the clear crossed to
        // B. The next four steps repeat this with the two servers' roles swapped.
        assertEquals("null keys=[]", cache(A, "i8s:k", -1));
        assertEquals("null keys=[]", cache(B, "i8s:k", 0));
        assertEquals("6 keys=[k]", cache(B, "i8s:k", 6));
        assertEquals("6 keys=[k]", cache(A, "i8s:k", 6));
        assertEquals("null keys=[]", cache(B, "i8s:k", -1));
        assertEquals("null keys=[]", cache(A, "i8s:k", 0));
    }
}
