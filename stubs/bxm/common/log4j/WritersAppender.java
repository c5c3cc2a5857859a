/* Stand-in for the host framework's writer-based log4j appender, written from how this project's code calls it. */
package bxm.common.log4j;

import java.io.IOException;
import java.io.Writer;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Appender that writes each event to a writer chosen by a name derived from the event (for example
 * a file name from a date pattern). When the name changes, the old writer is closed and a new one
 * opened.
 */
public abstract class WritersAppender extends AppenderSkeleton {

    private String currentName;
    private Writer currentWriter;

    /**
     * @return the name of the target the event goes to
     */
    protected abstract String getName(LoggingEvent event);

    /**
     * Opens the writer for the named target.
     */
    protected abstract Writer openWriter(String name) throws IOException;

    /**
     * @return the text written for the event
     */
    protected abstract String createMessage(LoggingEvent event);

    @Override
    protected void append(LoggingEvent event) {
        String name = getName(event);
        if (name == null) {
            return;
        }
        try {
            if (currentWriter == null || !name.equals(currentName)) {
                closeWriter();
                currentWriter = openWriter(name);
                currentName = name;
            }
            currentWriter.write(createMessage(event));
            currentWriter.flush();
        } catch (IOException e) {
            errorHandler.error("can not write log event to [" + name + "]", e, ErrorCode.WRITE_FAILURE, event);
            closeWriter();
        }
    }

    @Override
    public synchronized void close() {
        closeWriter();
        closed = true;
    }

    @Override
    public boolean requiresLayout() {
        return false;
    }

    private void closeWriter() {
        if (currentWriter != null) {
            try {
                currentWriter.close();
            } catch (IOException e) {
                errorHandler.error("can not close writer of [" + currentName + "]", e, ErrorCode.CLOSE_FAILURE);
            }
        }
        currentWriter = null;
        currentName = null;
    }
}
