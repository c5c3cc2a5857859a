/* Stand-in for the host framework's center-cut main service request, written from how this project's code calls it. */
package bxm.centercut.dto;

/**
 * Request of the center-cut main service, exchanged as JSON.
 */
public class SCC200101In {
}
