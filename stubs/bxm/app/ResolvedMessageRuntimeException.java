/* Stand-in for the host framework's unchecked exception carrying a message code, written from how this project's code calls it. */
package bxm.app;

import bxm.instance.NestedRuntimeException;
import bxm.instance.message.Message;

/**
 * Unchecked exception identified by a message code, with either a plain basic message or
 * arguments for the basic and detail message texts. The message resolved for the code is kept
 * once it is known.
 */
public class ResolvedMessageRuntimeException extends NestedRuntimeException {

    private static final long serialVersionUID = 1L;

    private final String messageCode;
    private final Object[] basicArguments;
    private final Object[] detailArguments;
    private Message resolvedMessage;

    public ResolvedMessageRuntimeException(String messageCode, String basicMessage, Throwable cause) {
        super(basicMessage, cause);
        this.messageCode = messageCode;
        this.basicArguments = null;
        this.detailArguments = null;
    }

    public ResolvedMessageRuntimeException(String messageCode, Object[] basicArguments, Object[] detailArguments) {
        super(messageCode);
        this.messageCode = messageCode;
        this.basicArguments = basicArguments;
        this.detailArguments = detailArguments;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public Object[] getBasicArguments() {
        return basicArguments;
    }

    public Object[] getDetailArguments() {
        return detailArguments;
    }

    /**
     * @return the message resolved for the code, or null while it has not been resolved
     */
    public Message getResolvedMessage() {
        return resolvedMessage;
    }

    public void setResolvedMessage(Message resolvedMessage) {
        this.resolvedMessage = resolvedMessage;
    }
}
