/* Stand-in for the host framework's base request header, written from how this project's code calls it. */
package bxm.request;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Base of every request/response header. Subclasses hold the actual header fields; this class
 * only declares the accessors the endpoints and resolvers work through.
 * <p>
 * Not an XML type of its own: its XML-bound properties (e.g. the return code) belong to the
 * subclass that implements them, and those of its own state are left out.
 */
@XmlTransient
public abstract class ContextHeader implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private boolean errorMessageProcessed;

    public abstract String getTransactionCode();

    public abstract String getApplication();

    public abstract String getService();

    public abstract String getOperation();

    @XmlTransient
    public abstract String getUuid();

    public abstract void setUuid(String uuid);

    @XmlTransient
    public abstract String getRemoteAddr();

    public abstract void setRemoteAddr(String remoteAddr);

    @XmlTransient
    public abstract Locale getLocale();

    public abstract void setLocale(Locale locale);

    public abstract String getUserId();

    public abstract String getReturnCode();

    public abstract void setReturnCode(String returnCode);

    public abstract String getTraceMessage();

    public abstract List<String> getMessages();

    public abstract void clearMessages();

    public abstract void setMessageCode(String messageCode);

    public abstract void addMessage(String message);

    public abstract void addDetailMessage(String detailMessage);

    public abstract Map<Object, Object> getDataContainer();

    /**
     * @return a new header carrying this header's values
     */
    public abstract ContextHeader copy();

    @XmlTransient
    public boolean isErrorMessageProcessed() {
        return errorMessageProcessed;
    }

    public void setErrorMessageProcessed(boolean errorMessageProcessed) {
        this.errorMessageProcessed = errorMessageProcessed;
    }
}
