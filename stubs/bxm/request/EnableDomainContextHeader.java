/* Stand-in for the host framework's domain-aware header contract, written from how this project's code calls it. */
package bxm.request;

/**
 * Implemented by headers that carry a domain (group company) id.
 */
public interface EnableDomainContextHeader {

    String getDomainId();
}
