/* Stand-in for the host framework's center-cut process service request, written from how this project's code calls it. */
package bxm.centercut.dto;

/**
 * Request of the center-cut process service, exchanged as JSON.
 */
public class SCC300101In {
}
