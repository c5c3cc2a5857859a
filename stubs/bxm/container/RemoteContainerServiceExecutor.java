/* Stand-in for the host framework's base for executors calling services in a remote container, written from how this project's code calls it. */
package bxm.container;

/**
 * Base for executors that call services running in another container.
 */
public class RemoteContainerServiceExecutor {
}
