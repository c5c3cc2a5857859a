/* Stand-in for the host framework's transaction log record, written from how this project's code calls it. */
package bxm.dft.context.impl;

import bxm.dft.context.DefaultTrxLog;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The values of one transaction log row, filled when a request starts and written when it ends.
 */
public class DefaultTrxLogImpl implements DefaultTrxLog, Serializable {

    private static final long serialVersionUID = 1L;

    private String guid;
    private int linkSeq;
    private String trxCd;
    private String trxTypeCd;
    private String sysCd;
    private int nodeNo;
    private String nodeName;
    private String chlTypeCd;
    private String screenId;
    private String ccId;
    private String trxBranchNo;
    private String trxTerminalNo;
    private String sendUserId;
    private String sendUserIp;
    private String apprTrxYn;
    private String apprUserId;
    private String langCd;
    private String reqMsgDttm;
    private String trxDt;
    private String bizDt;
    private String initialDt;
    private String custId;
    private String acctNo;
    private String cardNo;
    private String mngBranchNo;
    private String openBranchNo;
    private BigDecimal trxAmt;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getLinkSeq() {
        return linkSeq;
    }

    public void setLinkSeq(int linkSeq) {
        this.linkSeq = linkSeq;
    }

    public String getTrxCd() {
        return trxCd;
    }

    public void setTrxCd(String trxCd) {
        this.trxCd = trxCd;
    }

    public String getTrxTypeCd() {
        return trxTypeCd;
    }

    public void setTrxTypeCd(String trxTypeCd) {
        this.trxTypeCd = trxTypeCd;
    }

    public String getSysCd() {
        return sysCd;
    }

    public void setSysCd(String sysCd) {
        this.sysCd = sysCd;
    }

    public int getNodeNo() {
        return nodeNo;
    }

    public void setNodeNo(int nodeNo) {
        this.nodeNo = nodeNo;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getChlTypeCd() {
        return chlTypeCd;
    }

    public void setChlTypeCd(String chlTypeCd) {
        this.chlTypeCd = chlTypeCd;
    }

    public String getScreenId() {
        return screenId;
    }

    public void setScreenId(String screenId) {
        this.screenId = screenId;
    }

    public String getCcId() {
        return ccId;
    }

    public void setCcId(String ccId) {
        this.ccId = ccId;
    }

    public String getTrxBranchNo() {
        return trxBranchNo;
    }

    public void setTrxBranchNo(String trxBranchNo) {
        this.trxBranchNo = trxBranchNo;
    }

    public String getTrxTerminalNo() {
        return trxTerminalNo;
    }

    public void setTrxTerminalNo(String trxTerminalNo) {
        this.trxTerminalNo = trxTerminalNo;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getSendUserIp() {
        return sendUserIp;
    }

    public void setSendUserIp(String sendUserIp) {
        this.sendUserIp = sendUserIp;
    }

    public String getApprTrxYn() {
        return apprTrxYn;
    }

    public void setApprTrxYn(String apprTrxYn) {
        this.apprTrxYn = apprTrxYn;
    }

    public String getApprUserId() {
        return apprUserId;
    }

    public void setApprUserId(String apprUserId) {
        this.apprUserId = apprUserId;
    }

    public String getLangCd() {
        return langCd;
    }

    public void setLangCd(String langCd) {
        this.langCd = langCd;
    }

    public String getReqMsgDttm() {
        return reqMsgDttm;
    }

    public void setReqMsgDttm(String reqMsgDttm) {
        this.reqMsgDttm = reqMsgDttm;
    }

    public String getTrxDt() {
        return trxDt;
    }

    public void setTrxDt(String trxDt) {
        this.trxDt = trxDt;
    }

    public String getBizDt() {
        return bizDt;
    }

    public void setBizDt(String bizDt) {
        this.bizDt = bizDt;
    }

    public String getInitialDt() {
        return initialDt;
    }

    public void setInitialDt(String initialDt) {
        this.initialDt = initialDt;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getAcctNo() {
        return acctNo;
    }

    public void setAcctNo(String acctNo) {
        this.acctNo = acctNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getMngBranchNo() {
        return mngBranchNo;
    }

    public void setMngBranchNo(String mngBranchNo) {
        this.mngBranchNo = mngBranchNo;
    }

    public String getOpenBranchNo() {
        return openBranchNo;
    }

    public void setOpenBranchNo(String openBranchNo) {
        this.openBranchNo = openBranchNo;
    }

    public BigDecimal getTrxAmt() {
        return trxAmt;
    }

    public void setTrxAmt(BigDecimal trxAmt) {
        this.trxAmt = trxAmt;
    }


    @Override
    public String toString() {
        return "DefaultTrxLogImpl["
                + "guid=" + guid
                + ", linkSeq=" + linkSeq
                + ", trxCd=" + trxCd
                + ", trxTypeCd=" + trxTypeCd
                + ", sysCd=" + sysCd
                + ", nodeNo=" + nodeNo
                + ", nodeName=" + nodeName
                + ", chlTypeCd=" + chlTypeCd
                + ", screenId=" + screenId
                + ", ccId=" + ccId
                + ", trxBranchNo=" + trxBranchNo
                + ", trxTerminalNo=" + trxTerminalNo
                + ", sendUserId=" + sendUserId
                + ", sendUserIp=" + sendUserIp
                + ", apprTrxYn=" + apprTrxYn
                + ", apprUserId=" + apprUserId
                + ", langCd=" + langCd
                + ", reqMsgDttm=" + reqMsgDttm
                + ", trxDt=" + trxDt
                + ", bizDt=" + bizDt
                + ", initialDt=" + initialDt
                + ", custId=" + custId
                + ", acctNo=" + acctNo
                + ", cardNo=" + cardNo
                + ", mngBranchNo=" + mngBranchNo
                + ", openBranchNo=" + openBranchNo
                + ", trxAmt=" + trxAmt
                + "]";
    }
}
