/* Stand-in for the host framework's JMS service endpoint base, written from how this project's code calls it. */
package bxm.inf.jms;

/**
 * Base of endpoints that serve requests arriving as JMS messages.
 */
public class JmsServiceEndpoint {

    /** Message property carrying the address of the requesting client. */
    public static final String REMOTE_ADDR_PROPERTYNAME = "REMOTE_ADDR";
}
