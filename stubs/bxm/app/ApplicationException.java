/* Stand-in for the host framework's checked business exception, written from how this project's code calls it. */
package bxm.app;

import bxm.common.ContextTrace;
import bxm.container.GenericServiceExecutor;
import bxm.container.ServiceTraceContextImpl;
import bxm.instance.NestedCheckedException;
import bxm.instance.message.Message;

/**
 * Checked business exception identified by a message code, with optional arguments for the basic
 * and detail message texts. The message resolved for the code is kept once it is known.
 */
public class ApplicationException extends NestedCheckedException {

    private static final long serialVersionUID = 1L;

    private final String messageCode;
    private final Object[] basicArguments;
    private final Object[] detailArguments;
    private Message resolvedMessage;

    public ApplicationException(String messageCode, Object[] basicArguments, Object[] detailArguments,
            Throwable cause) {
        super(messageCode, cause);
        this.messageCode = messageCode;
        this.basicArguments = basicArguments;
        this.detailArguments = detailArguments;
    }

    public ApplicationException(String messageCode, String basicMessage) {
        this(messageCode, basicMessage, null);
    }

    public ApplicationException(String messageCode, String basicMessage, Throwable cause) {
        super(basicMessage, cause);
        this.messageCode = messageCode;
        this.basicArguments = null;
        this.detailArguments = null;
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
    /**
     * @return the message of the code, resolved through the message source of the current service
     *         context when it is not resolved yet
     */
    public Message getResolvedMessage() {
        if (resolvedMessage == null && ContextTrace.getCurrentContext() instanceof ServiceTraceContextImpl) {
            ServiceTraceContextImpl context = (ServiceTraceContextImpl) ContextTrace.getCurrentContext();
            GenericServiceExecutor.resolveMessage(context.getMessageSource(), context.getContextHeader(), this);
        }
        return resolvedMessage;
    }

    public void setResolvedMessage(Message resolvedMessage) {
        this.resolvedMessage = resolvedMessage;
    }
}
