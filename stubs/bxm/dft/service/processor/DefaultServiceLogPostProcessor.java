/* Stand-in for the host framework's service log post-processor, written from how this project's code calls it. */
package bxm.dft.service.processor;

/**
 * The default service log post-processor; this project only names it as its logger category.
 */
public class DefaultServiceLogPostProcessor {
}
