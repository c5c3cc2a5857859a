/* Stand-in for the host framework's log4j pattern layout, written from how this project's code calls it. */
package bxm.common.log4j;

import bxm.common.Context;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A pattern layout built from a conversion pattern. Besides the usual conversions, %X{bxm.applicationName},
 * %X{bxm.serviceName}, %X{bxm.serviceOperationName} and %X{bxm.guid} give the fields of the service context that
 * the event carries under the MDC key "bxm" (empty when it carries none).
 */
public class BxmPatternLayout extends PatternLayout {

    public BxmPatternLayout(String pattern) {
        super(pattern);
    }

    @Override
    public String format(LoggingEvent event) {
        Object value = event.getMDC("bxm");
        if (value instanceof Context) {
            Context context = (Context) value;
            put(event, "bxm.applicationName", context.getApplicationName());
            put(event, "bxm.serviceName", context.getServiceName());
            put(event, "bxm.serviceOperationName", context.getServiceOperationName());
            put(event, "bxm.guid", context.getGUID());
        }
        return super.format(event);
    }

    private static void put(LoggingEvent event, String key, String value) {
        if (value != null) {
            event.setProperty(key, value);
        }
    }
}
