/* Stand-in for the host framework's system common area of a request, written from how this project's code calls it. */
package bxm.dft.context.impl;

import java.io.Serializable;

/**
 * Call-chain data of a request: the original GUID and transaction, call depth and sequence numbers,
 * endpoint timing and the running service.
 */
public class DefaultSystemCommonImpl implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String orgnGlobId;
    private String orgnTrxCd;
    private int orgnTimeout;
    private long endpointStartedTime;
    private long endpointElapsedTime;
    private int linkCallDepth;
    private String callerServiceName;
    private int orgnLinkCallSeq;
    private int linkCallSeq;
    private int logCallSeq;
    private String applicationName;
    private String serviceName;
    private String operationName;
    private boolean bizDateCheckSkip;

    public String getOrgnGlobId() {
        return orgnGlobId;
    }

    public void setOrgnGlobId(String orgnGlobId) {
        this.orgnGlobId = orgnGlobId;
    }

    public String getOrgnTrxCd() {
        return orgnTrxCd;
    }

    public void setOrgnTrxCd(String orgnTrxCd) {
        this.orgnTrxCd = orgnTrxCd;
    }

    public int getOrgnTimeout() {
        return orgnTimeout;
    }

    public void setOrgnTimeout(int orgnTimeout) {
        this.orgnTimeout = orgnTimeout;
    }

    public long getEndpointStartedTime() {
        return endpointStartedTime;
    }

    public void setEndpointStartedTime(long endpointStartedTime) {
        this.endpointStartedTime = endpointStartedTime;
    }

    public long getEndpointElapsedTime() {
        return endpointElapsedTime;
    }

    public void setEndpointElapsedTime(long endpointElapsedTime) {
        this.endpointElapsedTime = endpointElapsedTime;
    }

    public int getLinkCallDepth() {
        return linkCallDepth;
    }

    public void setLinkCallDepth(int linkCallDepth) {
        this.linkCallDepth = linkCallDepth;
    }

    public String getCallerServiceName() {
        return callerServiceName;
    }

    public void setCallerServiceName(String callerServiceName) {
        this.callerServiceName = callerServiceName;
    }

    public int getOrgnLinkCallSeq() {
        return orgnLinkCallSeq;
    }

    public void setOrgnLinkCallSeq(int orgnLinkCallSeq) {
        this.orgnLinkCallSeq = orgnLinkCallSeq;
    }

    public int getLinkCallSeq() {
        return linkCallSeq;
    }

    public void setLinkCallSeq(int linkCallSeq) {
        this.linkCallSeq = linkCallSeq;
    }

    public int getLogCallSeq() {
        return logCallSeq;
    }

    public void setLogCallSeq(int logCallSeq) {
        this.logCallSeq = logCallSeq;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public boolean isBizDateCheckSkip() {
        return bizDateCheckSkip;
    }

    public void setBizDateCheckSkip(boolean bizDateCheckSkip) {
        this.bizDateCheckSkip = bizDateCheckSkip;
    }

    /**
     * @return a field-by-field copy
     */
    @Override
    public DefaultSystemCommonImpl clone() {
        try {
            return (DefaultSystemCommonImpl) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "DefaultSystemCommonImpl["
                + "orgnGlobId=" + orgnGlobId
                + ", orgnTrxCd=" + orgnTrxCd
                + ", orgnTimeout=" + orgnTimeout
                + ", endpointStartedTime=" + endpointStartedTime
                + ", endpointElapsedTime=" + endpointElapsedTime
                + ", linkCallDepth=" + linkCallDepth
                + ", callerServiceName=" + callerServiceName
                + ", orgnLinkCallSeq=" + orgnLinkCallSeq
                + ", linkCallSeq=" + linkCallSeq
                + ", logCallSeq=" + logCallSeq
                + ", applicationName=" + applicationName
                + ", serviceName=" + serviceName
                + ", operationName=" + operationName
                + ", bizDateCheckSkip=" + bizDateCheckSkip
                + "]";
    }
}
