/* Stand-in for the host framework's domain-aware service control parameters, written from how this project's code calls it. */
package bxm.instance.context.control;

/**
 * Control parameters that are kept per domain.
 */
public interface EnableDomainControlParameters extends ControlParameters {
}
