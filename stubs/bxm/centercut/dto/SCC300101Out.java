/* Stand-in for the host framework's center-cut process service response, written from how this project's code calls it. */
package bxm.centercut.dto;

/**
 * Response of the center-cut process service, exchanged as JSON.
 */
public class SCC300101Out {
}
