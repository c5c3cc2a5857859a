/*
 * Checks that classes whose names end in Dso are rewritten as they load, so that their update,
 * delete and insert-style methods report to the DistributionUtil service bean. The first test runs
 * a real request on the embedded server and captures the bean's log lines. The second test loads
 * BookDso through an ApplicationClassLoader configured with DistributionTransformer and records
 * the bean calls in a static list. For that test the current application is set before loading and
 * cleared at the end, so the rewritten methods can reach the recording bean registered in it.
 */
package galralia.corebanking.servicemanagement.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import galralia.corebanking.servicemanagement.enums.DstbSaveDscdEnum;
import galralia.corebanking.servicemanagement.utility.interfaces.DistributionUtil;
import galralia.corebanking.web.endpoint.CbbWebTestServer;

import bxm.app.Application;
import bxm.app.ApplicationClassLoader;
import bxm.container.ApplicationContextTrace;
import bxm.omm.root.IOmmObject;
import bxm.service.Service;

import example.exm.SEXM001In;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The example's Dso class, woven as the application loads it, reaches the DistributionUtil bean during a request,
 * though javac compiles its string + to invokedynamic.
 */
public class DistributionTransformerTest {

    @Test
    public void wovenDsoInsertReachesTheBeanWithCreateAndItsArgument() throws Exception {
        List<String> calls = new ArrayList<String>();
        // The level and the appender are set before the server starts, so every message the bean
        // logs during the request is captured as rendered text.
        Logger.getLogger("example.exm.DistributionUtil").setLevel(Level.INFO);
        Logger.getLogger("example.exm.DistributionUtil").addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                calls.add(event.getRenderedMessage());
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        });
        CbbWebTestServer server = new CbbWebTestServer();
        server.start();
        try {
            String body = "{\"header\":{\"srvcCd\":\"EXM0013001\",\"lngCd\":\"en\"},\"SEXM001In\":{\"name\":\"i13dso\",\"amount\":5}}";
            JsonNode reply = new ObjectMapper().readTree(server.post("/trx.json", body.getBytes(StandardCharsets.UTF_8)).body());
            assertEquals("0", reply.path("header").path("returnCode").asText());
            assertEquals("i13dso:5", reply.path("SEXM001Out").path("name").asText());
            // Exactly one logged call is expected: the full Dso class name, the save code CREATE
            // and the input name.
            assertEquals("[distCatchUp example.exm.ExmDso CREATE i13dso]", calls.toString());
        } finally {
            server.stop();
        }
    }

    public static class RecordingDistributionUtil implements DistributionUtil {
        /**
         * Static and never cleared, so entries accumulate in call order, each one the simple class
         * name, the save code and the argument's text.
         */
        static final List<String> CALLS = new ArrayList<String>();

        public void distCatchUp(Class<?> dsoClass, DstbSaveDscdEnum dstbSaveDscd, IOmmObject argument) {
            CALLS.add(dsoClass.getSimpleName() + " " + dstbSaveDscd + " " + argument);
        }
    }

    @Test
    public void updateAndDeleteCallTheBeanOthersDoNot() throws Exception {
        Application application = new Application();
        // Registers the recording class under the DistributionUtil service name, so the woven code
        // resolves to it instead of to a real bean.
        application.setServices(Collections.singletonMap("DistributionUtil",
                new Service("DistributionUtil", Collections.emptyMap(), RecordingDistributionUtil.class)));
        ApplicationContextTrace.setCurrentApplication(application);
        Properties config = new Properties();
        config.setProperty("class.transformer.classes", DistributionTransformer.class.getName());
        // Loading through this class loader runs the configured transformer over BookDso; the
        // loaded class is distinct from the BookDso the test sees directly, so it is used only
        // through reflection.
        Class<?> dsoClass = new ApplicationClassLoader(getClass().getClassLoader(), config, "i13").loadClass(BookDso.class.getName());
        Object dso = dsoClass.getDeclaredConstructor().newInstance();
        SEXM001In book = new SEXM001In();
        dsoClass.getMethod("updateBook", IOmmObject.class).invoke(dso, book);
        // a first argument that is not an object is passed on as null
        assertEquals(7, dsoClass.getMethod("deleteBook", int.class).invoke(dso, 7));
        assertEquals(book, dsoClass.getMethod("findBook", IOmmObject.class).invoke(dso, book));
        // Only the update and delete calls are recorded, because findBook added nothing; the
        // update entry shows the book's own toString.
        assertEquals("[BookDso UPDATE " + book + ", BookDso DELETE null]", RecordingDistributionUtil.CALLS.toString());
        // a class whose name does not end in Dso is left as it is
        assertNull(new DistributionTransformer().transform(null, "example/exm/SEXM001", null, null, new byte[0]));
        // Clears the current application so that later tests in this JVM do not see the test
        // application.
        ApplicationContextTrace.setCurrentApplication(null);
    }
}
