/* Stand-in for the host framework's parameters of a linked service call, written from how this project's code calls it. */
package bxm.container;

/**
 * Describes one service-to-service call: the target transaction code, how it is called and
 * whether it is a link transaction.
 */
public class ServiceLinkParameter {

    private String trxCd;
    private String callType;
    private boolean linkTrx;

    public String getTrxCd() {
        return trxCd;
    }

    public void setTrxCd(String trxCd) {
        this.trxCd = trxCd;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public boolean isLinkTrx() {
        return linkTrx;
    }

    public void setLinkTrx(boolean linkTrx) {
        this.linkTrx = linkTrx;
    }
}
