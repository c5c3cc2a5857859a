/* Stand-in for the host framework's service run status, written from how this project's code calls it. */
package bxm.common;

/**
 * Status of a service call as recorded in its context.
 */
public enum ServiceStatus {
    STARTED,
    RUNNING,
    RESTRICTED
}
