/* Stand-in for the host framework's JMS service endpoint base, written from how this project's code calls it. */
package bxm.inf.jms;

import bxm.container.ApplicationContainer;
import bxm.request.ContextHeader;
import bxm.request.RequestTrace;

import javax.jms.Message;

/**
 * Base of endpoints that serve requests arriving as JMS messages; {@link JmsListenerContainer} sets
 * them up and hands each message on.
 */
public abstract class JmsServiceEndpoint {

    /** Message property carrying the address of the requesting client. */
    public static final String REMOTE_ADDR_PROPERTYNAME = "REMOTE_ADDR";

    public abstract void setApplicationContainer(ApplicationContainer container);

    public abstract void setEncoding(String encoding);

    public abstract void setHeaderClass(Class<? extends ContextHeader> headerClass);

    public abstract void setRequestTraceClass(Class<? extends RequestTrace> requestTraceClass);

    /** Serves a request that has no JMSReplyTo. */
    public abstract void onMessageNoReply(Message request);

    /** Serves a request and writes the reply into the given message. */
    public abstract void onMessageReply(Message request, Message response);
}
