/*
 * Clears target/logs, starts a server and posts example transactions. It then reads the log files
 * that appear under target/logs/EXMvc/SEXM001, one per operation. Lines are written
 * asynchronously, so every read goes through a helper that polls until enough matching lines
 * appear. The second test also logs directly with and without a context set on this thread and
 * checks which file each line reaches.
 */
package galralia.corebanking.frm.common.log4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bxm.common.Context;
import bxm.common.ContextTrace;
import bxm.common.logging.ApplicationLogLevel;

import galralia.corebanking.web.endpoint.CbbWebTestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Lines that the example service logs go through CbbAsyncAppender, with their request's context, to one file per
 * application, service and operation under target/logs (the web application's log4j configuration).
 */
public class CoreBnkgPatternFileAppenderTest {

    private static final CbbWebTestServer SERVER = new CbbWebTestServer();
    /**
     * Resolved against the working directory of the test JVM.
     */
    private static final Path DIR = new File("target/logs").toPath();
    private static final Path SERVICE_DIR = DIR.resolve("EXMvc").resolve("SEXM001");

    @BeforeClass
    public static void start() throws Exception {
        if (Files.exists(DIR)) {
            try (Stream<Path> files = Files.walk(DIR)) {
                // Reverse order deletes each file before its directory, since File.delete cannot
                // remove a directory that is not empty.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        SERVER.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        SERVER.stop();
    }

    /**
     * Posts the example input with amount 1500 and requires HTTP 200.
     */
    private static void call(String srvcCd, String name) throws Exception {
        String body = "{\"header\":{\"srvcCd\":\"" + srvcCd + "\",\"lngCd\":\"en\"},\"SEXM001In\":{\"name\":\"" + name
                + "\",\"amount\":1500}}";
        assertEquals(200, SERVER.post("/trx.json", body.getBytes(StandardCharsets.UTF_8)).statusCode());
    }

    /** The lines of the file that contain the text, once there are as many as expected (waits up to 20 s). */
    private static List<String> lines(Path file, String text, int expected) throws Exception {
        // Starts empty so the loop runs at least once. Each pass sleeps first and then re-reads
        // the whole file. If time runs out, the caller gets the shorter list and its size
        // assertion fails.
        List<String> lines = List.of();
        for (int wait = 0; wait < 200 && lines.size() < expected; wait++) {
            Thread.sleep(100);
            if (Files.exists(file)) {
                lines = Files.readAllLines(file).stream().filter(line -> line.contains(text)).collect(Collectors.toList());
            }
        }
        return lines;
    }

    @Test
    public void linesOfEachOperationAreAppendedToItsOwnFile() throws Exception {
        call("EXM0010001", "Kim-L3");
        // EXM0010006 runs the describe operation, so its line goes to describe.log, not
        // transfer.log.
        call("EXM0010006", "Lee-L3");
        call("EXM0010001", "Park-L3");
        // Filtering on -L3 leaves out lines that the other test writes to the same file.
        List<String> transfers = lines(SERVICE_DIR.resolve("transfer.log"), "-L3", 2);
        assertEquals(2, transfers.size());
        // matches must cover the whole line, so .* absorbs the prefix before the level.
        assertTrue(transfers.get(0).matches(".* INFO  SEXM001 - transfer of 1500 from Kim-L3"));
        assertTrue(transfers.get(1).endsWith("transfer of 1500 from Park-L3"));
        List<String> describes = lines(SERVICE_DIR.resolve("describe.log"), "-L3", 1);
        assertEquals(1, describes.size());
        assertTrue(describes.get(0).endsWith("describe for Lee-L3"));
    }

    @Test
    public void longMessageIsCutAndOnlyALineWithAContextIsNamedByIt() throws Exception {
        // A name of 5003 characters pushes the message past the limit.
        call("EXM0010001", "Kim" + "x".repeat(5000));
        List<String> cut = lines(SERVICE_DIR.resolve("transfer.log"), "from Kimxxx", 1);
        assertEquals(1, cut.size());
        String message = cut.get(0).substring(cut.get(0).indexOf("transfer of"));
        // transfer of 1500 from Kim is 25 characters, so 4000 - 25 x's make the kept text exactly
        // 4000 characters before the notice.
        assertEquals("transfer of 1500 from Kim" + "x".repeat(4000 - 25)
                + " ...[Log text is too large. limit [4000]. remain log text is ommited.]", message);

        // the same thread logs with a context, then without one: the second line keeps no snapshot of the first
        Logger logger = Logger.getLogger("example.exm.SEXM001");
        Context context = new Context();
        context.setApplicationName("EXMvc");
        context.setServiceName("SEXM001");
        context.setServiceOperationName("other");
        context.setLoggingLevel(ApplicationLogLevel.INFO);
        ContextTrace.setLocalContext(context);
        logger.info("with a context");
        // Clears the thread's context before the second line.
        ContextTrace.setLocalContext(null);
        logger.info("without a context");
        // A line with no context is expected in target/logs/.log.
        assertEquals(1, lines(DIR.resolve(".log"), "without a context", 1).size());
        // Read at once, after the wait for the later line above, and expected to hold only the
        // line logged with the context.
        List<String> other = Files.readAllLines(SERVICE_DIR.resolve("other.log"));
        assertEquals(1, other.size());
        assertTrue(other.get(0).endsWith("with a context"));
    }
}
