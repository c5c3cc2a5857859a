/* Stand-in for the host framework's logging-context constants, written from how this project's code calls them. */
package bxm.common.log4j;

/**
 * Marker for appenders that work with the service context of the logging thread.
 */
public interface IBxmContextConstants {
}
