/* Stand-in for the host framework's center-cut main service response, written from how this project's code calls it. */
package bxm.centercut.dto;

/**
 * Response of the center-cut main service, exchanged as JSON.
 */
public class SCC200101Out {
}
