/*
 * Holds the service header that travels with each request and reply: 32 scalar header values plus
 * a list of error messages. Each value has a private flag that its public setter turns on, so
 * callers can tell a value that was never assigned from one that was assigned null. The two
 * timestamps are stored inside DateFormattedWrapper objects using the pattern yyyyMMdd HH:mm:ss,
 * while their getters and setters work with java.util.Date. Name-based access through get and set
 * maps known names onto the typed accessors and sends any other name to a side table of dynamic
 * variables. The clone, equals, hashCode, toString, getFieldNames and predictMessageLength methods
 * each walk the same fields in the propOrder sequence, so a field added or removed must be changed
 * in all of them.
 */
package galralia.corebanking.context.impl;

import bxm.omm.annotation.BxmOmm_Field;
import bxm.omm.exception.CloneFailedException;
import bxm.omm.format.wrapper.DateFormattedWrapper;
import bxm.omm.predict.FieldInfo;
import bxm.omm.predict.Predictable;
import bxm.omm.root.IOmmObject;
import bxm.request.ContextHeader;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * The propOrder list fixes the order of XML elements. getFieldNames, clone, equals, hashCode,
 * toString and the fixed terms of predictMessageLength follow the same order, with errorMessages
 * always last.
 */
@XmlType(name="CbbServiceHeaderIO",
propOrder={"msgDemandTmstmp",
"guid",
"txDt",
"instCd",
"srvcCd",
"scrnId",
"sysIntrfcId",
"chnlDscd",
"lngCd",
"userGrpCd",
"deptId",
"staffId",
"tmZone",
"sysTmstmp",
"cnclCrctnTpCd",
"clsgAfYn",
"bfDtTxYn",
"custId",
"custRprsnId",
"psbkTxYn",
"aprvlId",
"unmaskId",
"orgGuid",
"extrnlBizDscd",
"extrnlInstCd",
"extrnlSubBizDscd",
"fepSyncDscd",
"jointNetworkClCd",
"jointNetworkTxDscd",
"linkedMsgTraceNbr",
"linkedSndRcvdDscd",
"returnCode",
"errorMessages"})
@XmlRootElement(name="header")
@SuppressWarnings("serial")
public abstract class CbbServiceHeaderIO extends ContextHeader implements IOmmObject, Predictable, FieldInfo
{
    // A static label. @XmlTransient keeps it out of the marshalled header.
    @XmlTransient
    public static final String OMM_DESCRIPTION = "서비스헤더 ";
	// Pins the serialized form so that it does not depend on a computed default; change it only
	// when the stored layout really changes.
	private static final long serialVersionUID = 1405243736L;

    // Each field has a flag like this one. It starts false, and the public setter sets it to true
    // even when the value stored is null. Nothing in this class clears it except the protected
    // setIsSet_ method, and equals, hashCode and clone never look at it.
    @XmlTransient
    private boolean isSet_msgDemandTmstmp = false;
    protected boolean isSet_msgDemandTmstmp() {
        return this.isSet_msgDemandTmstmp;
    }
    // Subclasses can call this to mark the field as unassigned again without touching the value it
    // holds.
    protected void setIsSet_msgDemandTmstmp(boolean value) {
        this.isSet_msgDemandTmstmp = value;
    }
	// String form of the setter. The first call builds a wrapper that parses the text with the
	// fixed pattern; later calls reuse that wrapper and only replace its text. This overload has
	// no @JsonProperty, so JSON binding goes through the Date overload below.
	public void setMsgDemandTmstmp(String dateString) {
        this.isSet_msgDemandTmstmp = true;
		if (this.msgDemandTmstmp == null) {
			this.msgDemandTmstmp = new DateFormattedWrapper("yyyyMMdd HH:mm:ss", dateString);
		} else {
			this.msgDemandTmstmp.setFormattedText(dateString);
		}
	}
	// The field stores the wrapper rather than a Date. XML binding works on this annotated field
	// while the getter is marked transient, so the wrapper's formatted text is what reaches the
	// XML.
	@XmlElement(name="msgDemandTmstmp")
	@BxmOmm_Field(referenceType="reference", description="전문작성일시", formatType="date", format="yyyyMMdd HH:mm:ss", align="left", length=20, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private DateFormattedWrapper msgDemandTmstmp = null;
	// Returns null both when the timestamp was never set and when it was cleared by passing a null
	// Date; the isSet flag tells those two cases apart.
	@XmlTransient
	public Date getMsgDemandTmstmp() {
		if (this.msgDemandTmstmp == null) {
			return null;
		}
		return this.msgDemandTmstmp.getDate();
	}
    @JsonProperty("msgDemandTmstmp")
	public void setMsgDemandTmstmp(Date date) {
        // The flag turns on before the null check, so clearing the timestamp still counts as an
        // assignment.
        this.isSet_msgDemandTmstmp = true;
		// A null Date drops the wrapper entirely, and the next non-null call builds a fresh one. A
		// non-null Date updates the existing wrapper in place, so a clone keeps its own wrapper
		// and is unaffected.
		if (date == null) {
			this.msgDemandTmstmp = null;
		} else if (this.msgDemandTmstmp == null) {
			this.msgDemandTmstmp = new DateFormattedWrapper("yyyyMMdd HH:mm:ss", date);
		} else {
			this.msgDemandTmstmp.setDate(date);
		}
	}

    @XmlTransient
    private boolean isSet_guid = false;
    protected boolean isSet_guid() {
        return this.isSet_guid;
    }
    protected void setIsSet_guid(boolean value) {
        this.isSet_guid = value;
    }
    // guid takes 40 characters in predictMessageLength, the second fixed term after the 20 of
    // msgDemandTmstmp.
    @BxmOmm_Field(referenceType="reference", description="최초전문고유번호", formatType="", format="", align="left", length=40, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String guid = null;
	
	public String getGuid(){
		return guid;
	}

    // Stores the reference as given, including null, and marks it set. Every plain String field
    // below follows this same pattern.
    @JsonProperty("guid")
	public void setGuid(String guid){
        this.isSet_guid = true;
		this.guid = guid;
	}

    @XmlTransient
    private boolean isSet_txDt = false;
    protected boolean isSet_txDt() {
        return this.isSet_txDt;
    }
    protected void setIsSet_txDt(boolean value) {
        this.isSet_txDt = value;
    }
    // The 8 characters declared here are the third fixed term in predictMessageLength.
    @BxmOmm_Field(referenceType="reference", description="개발용거래년월일", formatType="", format="", align="left", length=8, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String txDt = null;
	
	public String getTxDt(){
		return txDt;
	}

    @JsonProperty("txDt")
	public void setTxDt(String txDt){
        this.isSet_txDt = true;
		this.txDt = txDt;
	}

    @XmlTransient
    private boolean isSet_instCd = false;
    protected boolean isSet_instCd() {
        return this.isSet_instCd;
    }
    protected void setIsSet_instCd(boolean value) {
        this.isSet_instCd = value;
    }
    @BxmOmm_Field(referenceType="reference", description="기관코드", formatType="", format="", align="left", length=14, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String instCd = null;
	
	public String getInstCd(){
		return instCd;
	}

    @JsonProperty("instCd")
	public void setInstCd(String instCd){
        this.isSet_instCd = true;
		this.instCd = instCd;
	}

    @XmlTransient
    private boolean isSet_srvcCd = false;
    protected boolean isSet_srvcCd() {
        return this.isSet_srvcCd;
    }
    protected void setIsSet_srvcCd(boolean value) {
        this.isSet_srvcCd = value;
    }
    // set(key, value) reaches this setter through a cast to String, so a value of any other type
    // fails there with ClassCastException.
    @BxmOmm_Field(referenceType="reference", description="서비스코드", formatType="", format="", align="left", length=20, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String srvcCd = null;
	
	public String getSrvcCd(){
		return srvcCd;
	}

    @JsonProperty("srvcCd")
	public void setSrvcCd(String srvcCd){
        this.isSet_srvcCd = true;
		this.srvcCd = srvcCd;
	}

    @XmlTransient
    private boolean isSet_scrnId = false;
    protected boolean isSet_scrnId() {
        return this.isSet_scrnId;
    }
    protected void setIsSet_scrnId(boolean value) {
        this.isSet_scrnId = value;
    }
    @BxmOmm_Field(referenceType="reference", description="화면식별자", formatType="", format="", align="left", length=15, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String scrnId = null;
	
	public String getScrnId(){
		return scrnId;
	}

    @JsonProperty("scrnId")
	public void setScrnId(String scrnId){
        this.isSet_scrnId = true;
		this.scrnId = scrnId;
	}

    @XmlTransient
    private boolean isSet_sysIntrfcId = false;
    protected boolean isSet_sysIntrfcId() {
        return this.isSet_sysIntrfcId;
    }
    protected void setIsSet_sysIntrfcId(boolean value) {
        this.isSet_sysIntrfcId = value;
    }
    @BxmOmm_Field(referenceType="reference", description="시스템인터페이스식별자", formatType="", format="", align="left", length=40, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String sysIntrfcId = null;
	
	public String getSysIntrfcId(){
		return sysIntrfcId;
	}

    @JsonProperty("sysIntrfcId")
	public void setSysIntrfcId(String sysIntrfcId){
        this.isSet_sysIntrfcId = true;
		this.sysIntrfcId = sysIntrfcId;
	}

    @XmlTransient
    private boolean isSet_chnlDscd = false;
    protected boolean isSet_chnlDscd() {
        return this.isSet_chnlDscd;
    }
    protected void setIsSet_chnlDscd(boolean value) {
        this.isSet_chnlDscd = value;
    }
    // chnlDscd, lngCd and userGrpCd each take 2 characters. In predictMessageLength they are the
    // three consecutive 2L terms after the 40 of sysIntrfcId.
    @BxmOmm_Field(referenceType="reference", description="채널구분코드", formatType="", format="", align="left", length=2, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String chnlDscd = null;
	
	public String getChnlDscd(){
		return chnlDscd;
	}

    @JsonProperty("chnlDscd")
	public void setChnlDscd(String chnlDscd){
        this.isSet_chnlDscd = true;
		this.chnlDscd = chnlDscd;
	}

    @XmlTransient
    private boolean isSet_lngCd = false;
    protected boolean isSet_lngCd() {
        return this.isSet_lngCd;
    }
    protected void setIsSet_lngCd(boolean value) {
        this.isSet_lngCd = value;
    }
    @BxmOmm_Field(referenceType="reference", description="언어코드", formatType="", format="", align="left", length=2, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String lngCd = null;
	
	public String getLngCd(){
		return lngCd;
	}

    @JsonProperty("lngCd")
	public void setLngCd(String lngCd){
        this.isSet_lngCd = true;
		this.lngCd = lngCd;
	}

    @XmlTransient
    private boolean isSet_userGrpCd = false;
    protected boolean isSet_userGrpCd() {
        return this.isSet_userGrpCd;
    }
    protected void setIsSet_userGrpCd(boolean value) {
        this.isSet_userGrpCd = value;
    }
    @BxmOmm_Field(referenceType="reference", description="사용자그룹코드", formatType="", format="", align="left", length=2, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String userGrpCd = null;
	
	public String getUserGrpCd(){
		return userGrpCd;
	}

    @JsonProperty("userGrpCd")
	public void setUserGrpCd(String userGrpCd){
        this.isSet_userGrpCd = true;
		this.userGrpCd = userGrpCd;
	}

    @XmlTransient
    private boolean isSet_deptId = false;
    protected boolean isSet_deptId() {
        return this.isSet_deptId;
    }
    protected void setIsSet_deptId(boolean value) {
        this.isSet_deptId = value;
    }
    @BxmOmm_Field(referenceType="reference", description="부서식별자", formatType="", format="", align="left", length=14, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String deptId = null;
	
	public String getDeptId(){
		return deptId;
	}

    @JsonProperty("deptId")
	public void setDeptId(String deptId){
        this.isSet_deptId = true;
		this.deptId = deptId;
	}

    @XmlTransient
    private boolean isSet_staffId = false;
    protected boolean isSet_staffId() {
        return this.isSet_staffId;
    }
    protected void setIsSet_staffId(boolean value) {
        this.isSet_staffId = value;
    }
    // At 100 characters staffId is the widest single field; it is the 100L term in
    // predictMessageLength.
    @BxmOmm_Field(referenceType="reference", description="스태프식별자", formatType="", format="", align="left", length=100, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String staffId = null;
	
	public String getStaffId(){
		return staffId;
	}

    @JsonProperty("staffId")
	public void setStaffId(String staffId){
        this.isSet_staffId = true;
		this.staffId = staffId;
	}

    @XmlTransient
    private boolean isSet_tmZone = false;
    protected boolean isSet_tmZone() {
        return this.isSet_tmZone;
    }
    protected void setIsSet_tmZone(boolean value) {
        this.isSet_tmZone = value;
    }
    @BxmOmm_Field(referenceType="reference", description="타임존", formatType="", format="", align="left", length=30, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String tmZone = null;
	
	public String getTmZone(){
		return tmZone;
	}

    @JsonProperty("tmZone")
	public void setTmZone(String tmZone){
        this.isSet_tmZone = true;
		this.tmZone = tmZone;
	}

    @XmlTransient
    private boolean isSet_sysTmstmp = false;
    protected boolean isSet_sysTmstmp() {
        return this.isSet_sysTmstmp;
    }
    protected void setIsSet_sysTmstmp(boolean value) {
        this.isSet_sysTmstmp = value;
    }
	// Second timestamp field; it behaves exactly like the message timestamp pair above, using the
	// same pattern and the same wrapper reuse.
	public void setSysTmstmp(String dateString) {
        this.isSet_sysTmstmp = true;
		if (this.sysTmstmp == null) {
			this.sysTmstmp = new DateFormattedWrapper("yyyyMMdd HH:mm:ss", dateString);
		} else {
			this.sysTmstmp.setFormattedText(dateString);
		}
	}
	@XmlElement(name="sysTmstmp")
	@BxmOmm_Field(referenceType="reference", description="시스템일시", formatType="date", format="yyyyMMdd HH:mm:ss", align="left", length=20, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private DateFormattedWrapper sysTmstmp = null;
	// Returns null if the wrapper is absent. Otherwise it reads the Date held by the wrapper.
	@XmlTransient
	public Date getSysTmstmp() {
		if (this.sysTmstmp == null) {
			return null;
		}
		return this.sysTmstmp.getDate();
	}
    @JsonProperty("sysTmstmp")
	public void setSysTmstmp(Date date) {
        this.isSet_sysTmstmp = true;
		if (date == null) {
			this.sysTmstmp = null;
		} else if (this.sysTmstmp == null) {
			this.sysTmstmp = new DateFormattedWrapper("yyyyMMdd HH:mm:ss", date);
		} else {
			this.sysTmstmp.setDate(date);
		}
	}

    @XmlTransient
    private boolean isSet_cnclCrctnTpCd = false;
    protected boolean isSet_cnclCrctnTpCd() {
        return this.isSet_cnclCrctnTpCd;
    }
    protected void setIsSet_cnclCrctnTpCd(boolean value) {
        this.isSet_cnclCrctnTpCd = value;
    }
    @BxmOmm_Field(referenceType="reference", description="취소정정유형코드", formatType="", format="", align="left", length=2, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String cnclCrctnTpCd = null;
	
	public String getCnclCrctnTpCd(){
		return cnclCrctnTpCd;
	}

    @JsonProperty("cnclCrctnTpCd")
	public void setCnclCrctnTpCd(String cnclCrctnTpCd){
        this.isSet_cnclCrctnTpCd = true;
		this.cnclCrctnTpCd = cnclCrctnTpCd;
	}

    @XmlTransient
    private boolean isSet_clsgAfYn = false;
    protected boolean isSet_clsgAfYn() {
        return this.isSet_clsgAfYn;
    }
    protected void setIsSet_clsgAfYn(boolean value) {
        this.isSet_clsgAfYn = value;
    }
    // clsgAfYn, bfDtTxYn and psbkTxYn each take a single character in predictMessageLength.
    @BxmOmm_Field(referenceType="reference", description="마감후여부", formatType="", format="", align="left", length=1, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String clsgAfYn = null;
	
	public String getClsgAfYn(){
		return clsgAfYn;
	}

    @JsonProperty("clsgAfYn")
	public void setClsgAfYn(String clsgAfYn){
        this.isSet_clsgAfYn = true;
		this.clsgAfYn = clsgAfYn;
	}

    @XmlTransient
    private boolean isSet_bfDtTxYn = false;
    protected boolean isSet_bfDtTxYn() {
        return this.isSet_bfDtTxYn;
    }
    protected void setIsSet_bfDtTxYn(boolean value) {
        this.isSet_bfDtTxYn = value;
    }
    @BxmOmm_Field(referenceType="reference", description="전일자거래여부", formatType="", format="", align="left", length=1, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String bfDtTxYn = null;
	
	public String getBfDtTxYn(){
		return bfDtTxYn;
	}

    @JsonProperty("bfDtTxYn")
	public void setBfDtTxYn(String bfDtTxYn){
        this.isSet_bfDtTxYn = true;
		this.bfDtTxYn = bfDtTxYn;
	}

    @XmlTransient
    private boolean isSet_custId = false;
    protected boolean isSet_custId() {
        return this.isSet_custId;
    }
    protected void setIsSet_custId(boolean value) {
        this.isSet_custId = value;
    }
    @BxmOmm_Field(referenceType="reference", description="고객식별자", formatType="", format="", align="left", length=15, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String custId = null;
	
	public String getCustId(){
		return custId;
	}

    @JsonProperty("custId")
	public void setCustId(String custId){
        this.isSet_custId = true;
		this.custId = custId;
	}

    @XmlTransient
    private boolean isSet_custRprsnId = false;
    protected boolean isSet_custRprsnId() {
        return this.isSet_custRprsnId;
    }
    protected void setIsSet_custRprsnId(boolean value) {
        this.isSet_custRprsnId = value;
    }
    @BxmOmm_Field(referenceType="reference", description="고객관련인식별자", formatType="", format="", align="left", length=15, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String custRprsnId = null;
	
	public String getCustRprsnId(){
		return custRprsnId;
	}

    @JsonProperty("custRprsnId")
	public void setCustRprsnId(String custRprsnId){
        this.isSet_custRprsnId = true;
		this.custRprsnId = custRprsnId;
	}

    @XmlTransient
    private boolean isSet_psbkTxYn = false;
    protected boolean isSet_psbkTxYn() {
        return this.isSet_psbkTxYn;
    }
    protected void setIsSet_psbkTxYn(boolean value) {
        this.isSet_psbkTxYn = value;
    }
    @BxmOmm_Field(referenceType="reference", description="통장거래여부", formatType="", format="", align="left", length=1, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String psbkTxYn = null;
	
	public String getPsbkTxYn(){
		return psbkTxYn;
	}

    @JsonProperty("psbkTxYn")
	public void setPsbkTxYn(String psbkTxYn){
        this.isSet_psbkTxYn = true;
		this.psbkTxYn = psbkTxYn;
	}

    @XmlTransient
    private boolean isSet_aprvlId = false;
    protected boolean isSet_aprvlId() {
        return this.isSet_aprvlId;
    }
    protected void setIsSet_aprvlId(boolean value) {
        this.isSet_aprvlId = value;
    }
    @BxmOmm_Field(referenceType="reference", description="승인식별자", formatType="", format="", align="left", length=20, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String aprvlId = null;
	
	public String getAprvlId(){
		return aprvlId;
	}

    @JsonProperty("aprvlId")
	public void setAprvlId(String aprvlId){
        this.isSet_aprvlId = true;
		this.aprvlId = aprvlId;
	}

    @XmlTransient
    private boolean isSet_unmaskId = false;
    protected boolean isSet_unmaskId() {
        return this.isSet_unmaskId;
    }
    protected void setIsSet_unmaskId(boolean value) {
        this.isSet_unmaskId = value;
    }
    @BxmOmm_Field(referenceType="reference", description="마스킹해제식별자", formatType="", format="", align="left", length=40, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String unmaskId = null;
	
	public String getUnmaskId(){
		return unmaskId;
	}

    @JsonProperty("unmaskId")
	public void setUnmaskId(String unmaskId){
        this.isSet_unmaskId = true;
		this.unmaskId = unmaskId;
	}

    @XmlTransient
    private boolean isSet_orgGuid = false;
    protected boolean isSet_orgGuid() {
        return this.isSet_orgGuid;
    }
    protected void setIsSet_orgGuid(boolean value) {
        this.isSet_orgGuid = value;
    }
    // orgGuid has the same 40-character width as guid, and both are compared and hashed
    // independently.
    @BxmOmm_Field(referenceType="reference", description="원거래GUID", formatType="", format="", align="left", length=40, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String orgGuid = null;
	
	public String getOrgGuid(){
		return orgGuid;
	}

    @JsonProperty("orgGuid")
	public void setOrgGuid(String orgGuid){
        this.isSet_orgGuid = true;
		this.orgGuid = orgGuid;
	}

    @XmlTransient
    private boolean isSet_extrnlBizDscd = false;
    protected boolean isSet_extrnlBizDscd() {
        return this.isSet_extrnlBizDscd;
    }
    protected void setIsSet_extrnlBizDscd(boolean value) {
        this.isSet_extrnlBizDscd = value;
    }
    @BxmOmm_Field(referenceType="reference", description="대외업무구분코드", formatType="", format="", align="left", length=3, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String extrnlBizDscd = null;
	
	public String getExtrnlBizDscd(){
		return extrnlBizDscd;
	}

    @JsonProperty("extrnlBizDscd")
	public void setExtrnlBizDscd(String extrnlBizDscd){
        this.isSet_extrnlBizDscd = true;
		this.extrnlBizDscd = extrnlBizDscd;
	}

    @XmlTransient
    private boolean isSet_extrnlInstCd = false;
    protected boolean isSet_extrnlInstCd() {
        return this.isSet_extrnlInstCd;
    }
    protected void setIsSet_extrnlInstCd(boolean value) {
        this.isSet_extrnlInstCd = value;
    }
    @BxmOmm_Field(referenceType="reference", description="대외기관코드", formatType="", format="", align="left", length=3, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String extrnlInstCd = null;
	
	public String getExtrnlInstCd(){
		return extrnlInstCd;
	}

    @JsonProperty("extrnlInstCd")
	public void setExtrnlInstCd(String extrnlInstCd){
        this.isSet_extrnlInstCd = true;
		this.extrnlInstCd = extrnlInstCd;
	}

    @XmlTransient
    private boolean isSet_extrnlSubBizDscd = false;
    protected boolean isSet_extrnlSubBizDscd() {
        return this.isSet_extrnlSubBizDscd;
    }
    protected void setIsSet_extrnlSubBizDscd(boolean value) {
        this.isSet_extrnlSubBizDscd = value;
    }
    @BxmOmm_Field(referenceType="reference", description="대외부업무구분코드", formatType="", format="", align="left", length=2, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String extrnlSubBizDscd = null;
	
	public String getExtrnlSubBizDscd(){
		return extrnlSubBizDscd;
	}

    @JsonProperty("extrnlSubBizDscd")
	public void setExtrnlSubBizDscd(String extrnlSubBizDscd){
        this.isSet_extrnlSubBizDscd = true;
		this.extrnlSubBizDscd = extrnlSubBizDscd;
	}

    @XmlTransient
    private boolean isSet_fepSyncDscd = false;
    protected boolean isSet_fepSyncDscd() {
        return this.isSet_fepSyncDscd;
    }
    protected void setIsSet_fepSyncDscd(boolean value) {
        this.isSet_fepSyncDscd = value;
    }
    // Single-character field; it contributes the 1L term right after the two 3L and one 2L
    // external-code terms.
    @BxmOmm_Field(referenceType="reference", description="FEP동기구분코드", formatType="", format="", align="left", length=1, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String fepSyncDscd = null;
	
	public String getFepSyncDscd(){
		return fepSyncDscd;
	}

    @JsonProperty("fepSyncDscd")
	public void setFepSyncDscd(String fepSyncDscd){
        this.isSet_fepSyncDscd = true;
		this.fepSyncDscd = fepSyncDscd;
	}

    @XmlTransient
    private boolean isSet_jointNetworkClCd = false;
    protected boolean isSet_jointNetworkClCd() {
        return this.isSet_jointNetworkClCd;
    }
    protected void setIsSet_jointNetworkClCd(boolean value) {
        this.isSet_jointNetworkClCd = value;
    }
    @BxmOmm_Field(referenceType="reference", description="공동망종별코드", formatType="", format="", align="left", length=10, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String jointNetworkClCd = null;
	
	public String getJointNetworkClCd(){
		return jointNetworkClCd;
	}

    @JsonProperty("jointNetworkClCd")
	public void setJointNetworkClCd(String jointNetworkClCd){
        this.isSet_jointNetworkClCd = true;
		this.jointNetworkClCd = jointNetworkClCd;
	}

    @XmlTransient
    private boolean isSet_jointNetworkTxDscd = false;
    protected boolean isSet_jointNetworkTxDscd() {
        return this.isSet_jointNetworkTxDscd;
    }
    protected void setIsSet_jointNetworkTxDscd(boolean value) {
        this.isSet_jointNetworkTxDscd = value;
    }
    @BxmOmm_Field(referenceType="reference", description="공동망거래구분코드", formatType="", format="", align="left", length=7, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String jointNetworkTxDscd = null;
	
	public String getJointNetworkTxDscd(){
		return jointNetworkTxDscd;
	}

    @JsonProperty("jointNetworkTxDscd")
	public void setJointNetworkTxDscd(String jointNetworkTxDscd){
        this.isSet_jointNetworkTxDscd = true;
		this.jointNetworkTxDscd = jointNetworkTxDscd;
	}

    @XmlTransient
    private boolean isSet_linkedMsgTraceNbr = false;
    protected boolean isSet_linkedMsgTraceNbr() {
        return this.isSet_linkedMsgTraceNbr;
    }
    protected void setIsSet_linkedMsgTraceNbr(boolean value) {
        this.isSet_linkedMsgTraceNbr = value;
    }
    // An 8-character field that, together with linkedSndRcvdDscd (1), closes the linked-message
    // pair of fixed terms.
    @BxmOmm_Field(referenceType="reference", description="연결전문추적번호", formatType="", format="", align="left", length=8, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String linkedMsgTraceNbr = null;
	
	public String getLinkedMsgTraceNbr(){
		return linkedMsgTraceNbr;
	}

    @JsonProperty("linkedMsgTraceNbr")
	public void setLinkedMsgTraceNbr(String linkedMsgTraceNbr){
        this.isSet_linkedMsgTraceNbr = true;
		this.linkedMsgTraceNbr = linkedMsgTraceNbr;
	}

    @XmlTransient
    private boolean isSet_linkedSndRcvdDscd = false;
    protected boolean isSet_linkedSndRcvdDscd() {
        return this.isSet_linkedSndRcvdDscd;
    }
    protected void setIsSet_linkedSndRcvdDscd(boolean value) {
        this.isSet_linkedSndRcvdDscd = value;
    }
    @BxmOmm_Field(referenceType="reference", description="연계송수신구분코드", formatType="", format="", align="left", length=1, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String linkedSndRcvdDscd = null;
	
	public String getLinkedSndRcvdDscd(){
		return linkedSndRcvdDscd;
	}

    @JsonProperty("linkedSndRcvdDscd")
	public void setLinkedSndRcvdDscd(String linkedSndRcvdDscd){
        this.isSet_linkedSndRcvdDscd = true;
		this.linkedSndRcvdDscd = linkedSndRcvdDscd;
	}

    @XmlTransient
    private boolean isSet_returnCode = false;
    protected boolean isSet_returnCode() {
        return this.isSet_returnCode;
    }
    protected void setIsSet_returnCode(boolean value) {
        this.isSet_returnCode = value;
    }
    // The last fixed field counted in predictMessageLength: a 1L term that brings the fixed total
    // to 498.
    @BxmOmm_Field(referenceType="reference", description="결과코드", formatType="", format="", align="left", length=1, decimal=0, arrayReference="", fill="", comment="", validationRule="")
	private String returnCode = null;
	// Overrides an accessor declared in a supertype, so code that holds this object through that
	// type reads this field.
	@Override
	public String getReturnCode(){
		return returnCode;
	}

	// Setting the return code through the supertype's setter also sets isSet_returnCode.
	@Override
    @JsonProperty("returnCode")
	public void setReturnCode(String returnCode){
        this.isSet_returnCode = true;
		this.returnCode = returnCode;
	}

    @XmlTransient
    private boolean isSet_errorMessages = false;
    protected boolean isSet_errorMessages() {
        return this.isSet_errorMessages;
    }
    protected void setIsSet_errorMessages(boolean value) {
        this.isSet_errorMessages = value;
    }
    // Starts as an empty ArrayList, so getErrorMessages returns a list, not null, until null is
    // stored explicitly. The 20 in arrayReference matches the fixed slot count used by
    // predictMessageLength.
    @BxmOmm_Field(referenceType="reference", description="에러메시지", formatType="", format="", align="left", length=20, decimal=0, arrayReference="20", fill="", comment="", validationRule="")
    private List<CbbMessage> errorMessages = new java.util.ArrayList<galralia.corebanking.context.impl.CbbMessage>();
    // Returns the live list, so adding to it changes this header directly and also changes the
    // values that equals, hashCode and predictMessageLength see.
    public List<CbbMessage> getErrorMessages() {
        return this.errorMessages;
    }
    @JsonProperty("errorMessages")
    public void setErrorMessages( List<CbbMessage> errorMessages ) {
        this.isSet_errorMessages = true;
        this.errorMessages = errorMessages;
    }

    @Override
    public CbbServiceHeaderIO clone() {
    	try {
	        // Strings are immutable, so sharing them between original and copy is enough. The date
	        // wrappers, the message list and the dynamic variable table are mutable and are copied
	        // so that changes to the clone do not reach the original.
	        CbbServiceHeaderIO object = (CbbServiceHeaderIO) super.clone();

	        // The wrapper is mutable, so it is cloned rather than shared; otherwise setting a Date
	        // on the copy would change the original's timestamp.
	        if( this.msgDemandTmstmp == null ) {
	            object.msgDemandTmstmp = null;
	        } else {
	            object.msgDemandTmstmp = (DateFormattedWrapper) this.msgDemandTmstmp.clone();
	        }

	        // Strings are immutable, so both branches give the copy the same reference as the
	        // original.
	        if( this.guid == null ) {
	            object.guid = null;
	        } else {
	            object.guid = this.guid;
	        }

	        if( this.txDt == null ) {
	            object.txDt = null;
	        } else {
	            object.txDt = this.txDt;
	        }

	        if( this.instCd == null ) {
	            object.instCd = null;
	        } else {
	            object.instCd = this.instCd;
	        }

	        if( this.srvcCd == null ) {
	            object.srvcCd = null;
	        } else {
	            object.srvcCd = this.srvcCd;
	        }

	        if( this.scrnId == null ) {
	            object.scrnId = null;
	        } else {
	            object.scrnId = this.scrnId;
	        }

	        if( this.sysIntrfcId == null ) {
	            object.sysIntrfcId = null;
	        } else {
	            object.sysIntrfcId = this.sysIntrfcId;
	        }

	        if( this.chnlDscd == null ) {
	            object.chnlDscd = null;
	        } else {
	            object.chnlDscd = this.chnlDscd;
	        }

	        if( this.lngCd == null ) {
	            object.lngCd = null;
	        } else {
	            object.lngCd = this.lngCd;
	        }

	        if( this.userGrpCd == null ) {
	            object.userGrpCd = null;
	        } else {
	            object.userGrpCd = this.userGrpCd;
	        }

	        if( this.deptId == null ) {
	            object.deptId = null;
	        } else {
	            object.deptId = this.deptId;
	        }

	        if( this.staffId == null ) {
	            object.staffId = null;
	        } else {
	            object.staffId = this.staffId;
	        }

	        if( this.tmZone == null ) {
	            object.tmZone = null;
	        } else {
	            object.tmZone = this.tmZone;
	        }

	        // Same treatment as the message timestamp: a separate wrapper copy for the clone.
	        if( this.sysTmstmp == null ) {
	            object.sysTmstmp = null;
	        } else {
	            object.sysTmstmp = (DateFormattedWrapper) this.sysTmstmp.clone();
	        }

	        if( this.cnclCrctnTpCd == null ) {
	            object.cnclCrctnTpCd = null;
	        } else {
	            object.cnclCrctnTpCd = this.cnclCrctnTpCd;
	        }

	        if( this.clsgAfYn == null ) {
	            object.clsgAfYn = null;
	        } else {
	            object.clsgAfYn = this.clsgAfYn;
	        }

	        if( this.bfDtTxYn == null ) {
	            object.bfDtTxYn = null;
	        } else {
	            object.bfDtTxYn = this.bfDtTxYn;
	        }

	        if( this.custId == null ) {
	            object.custId = null;
	        } else {
	            object.custId = this.custId;
	        }

	        if( this.custRprsnId == null ) {
	            object.custRprsnId = null;
	        } else {
	            object.custRprsnId = this.custRprsnId;
	        }

	        if( this.psbkTxYn == null ) {
	            object.psbkTxYn = null;
	        } else {
	            object.psbkTxYn = this.psbkTxYn;
	        }

	        if( this.aprvlId == null ) {
	            object.aprvlId = null;
	        } else {
	            object.aprvlId = this.aprvlId;
	        }

	        if( this.unmaskId == null ) {
	            object.unmaskId = null;
	        } else {
	            object.unmaskId = this.unmaskId;
	        }

	        if( this.orgGuid == null ) {
	            object.orgGuid = null;
	        } else {
	            object.orgGuid = this.orgGuid;
	        }

	        if( this.extrnlBizDscd == null ) {
	            object.extrnlBizDscd = null;
	        } else {
	            object.extrnlBizDscd = this.extrnlBizDscd;
	        }

	        if( this.extrnlInstCd == null ) {
	            object.extrnlInstCd = null;
	        } else {
	            object.extrnlInstCd = this.extrnlInstCd;
	        }

	        if( this.extrnlSubBizDscd == null ) {
	            object.extrnlSubBizDscd = null;
	        } else {
	            object.extrnlSubBizDscd = this.extrnlSubBizDscd;
	        }

	        if( this.fepSyncDscd == null ) {
	            object.fepSyncDscd = null;
	        } else {
	            object.fepSyncDscd = this.fepSyncDscd;
	        }

	        if( this.jointNetworkClCd == null ) {
	            object.jointNetworkClCd = null;
	        } else {
	            object.jointNetworkClCd = this.jointNetworkClCd;
	        }

	        if( this.jointNetworkTxDscd == null ) {
	            object.jointNetworkTxDscd = null;
	        } else {
	            object.jointNetworkTxDscd = this.jointNetworkTxDscd;
	        }

	        if( this.linkedMsgTraceNbr == null ) {
	            object.linkedMsgTraceNbr = null;
	        } else {
	            object.linkedMsgTraceNbr = this.linkedMsgTraceNbr;
	        }

	        if( this.linkedSndRcvdDscd == null ) {
	            object.linkedSndRcvdDscd = null;
	        } else {
	            object.linkedSndRcvdDscd = this.linkedSndRcvdDscd;
	        }

	        if( this.returnCode == null ) {
	            object.returnCode = null;
	        } else {
	            object.returnCode = this.returnCode;
	        }

	        // Builds a new list sized to the source and clones each message into it, so neither
	        // the list nor its elements are shared. A null element makes next().clone() throw
	        // NullPointerException, which the catch below wraps. A null list stays null in the
	        // copy.
	        if( this.errorMessages != null ) {
                java.util.List<CbbMessage> clonedList = new java.util.ArrayList<CbbMessage>( this.errorMessages.size() );
                java.util.Iterator<CbbMessage> iterator = this.errorMessages.iterator();
                while( iterator.hasNext() ) {
                    clonedList.add( (CbbMessage) iterator.next().clone()); 
                }
                object.errorMessages = clonedList;
            } else {
                object.errorMessages = null;
            }
	        // The Hashtable copy constructor copies the entries but not the values, so mutable
	        // values stored as dynamic variables stay shared between the original and the clone.
	        object.htDynamicVariable = new Hashtable<String, Object>(this.htDynamicVariable);

	        return object;
    	} catch (Exception e) {
    		throw new CloneFailedException(e);
    	}
    }

     // Uses the usual 31-multiplier fold over the same 33 fields that equals compares, in the same
     // order, so equal headers produce equal hashes. The isSet flags and the dynamic variable
     // table are left out. With every field null, each step just multiplies by 31, giving 31 to
     // the 33rd power reduced by int overflow.
     @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Date fields hash through the wrapper's own hashCode, not through the Date value.
        result = prime * result + ((this.msgDemandTmstmp == null)? 0 : this.msgDemandTmstmp.hashCode());
        result = prime * result + ((this.guid == null)? 0 : this.guid.hashCode());
        result = prime * result + ((this.txDt == null)? 0 : this.txDt.hashCode());
        result = prime * result + ((this.instCd == null)? 0 : this.instCd.hashCode());
        result = prime * result + ((this.srvcCd == null)? 0 : this.srvcCd.hashCode());
        result = prime * result + ((this.scrnId == null)? 0 : this.scrnId.hashCode());
        result = prime * result + ((this.sysIntrfcId == null)? 0 : this.sysIntrfcId.hashCode());
        result = prime * result + ((this.chnlDscd == null)? 0 : this.chnlDscd.hashCode());
        result = prime * result + ((this.lngCd == null)? 0 : this.lngCd.hashCode());
        result = prime * result + ((this.userGrpCd == null)? 0 : this.userGrpCd.hashCode());
        result = prime * result + ((this.deptId == null)? 0 : this.deptId.hashCode());
        result = prime * result + ((this.staffId == null)? 0 : this.staffId.hashCode());
        result = prime * result + ((this.tmZone == null)? 0 : this.tmZone.hashCode());
        result = prime * result + ((this.sysTmstmp == null)? 0 : this.sysTmstmp.hashCode());
        result = prime * result + ((this.cnclCrctnTpCd == null)? 0 : this.cnclCrctnTpCd.hashCode());
        result = prime * result + ((this.clsgAfYn == null)? 0 : this.clsgAfYn.hashCode());
        result = prime * result + ((this.bfDtTxYn == null)? 0 : this.bfDtTxYn.hashCode());
        result = prime * result + ((this.custId == null)? 0 : this.custId.hashCode());
        result = prime * result + ((this.custRprsnId == null)? 0 : this.custRprsnId.hashCode());
        result = prime * result + ((this.psbkTxYn == null)? 0 : this.psbkTxYn.hashCode());
        result = prime * result + ((this.aprvlId == null)? 0 : this.aprvlId.hashCode());
        result = prime * result + ((this.unmaskId == null)? 0 : this.unmaskId.hashCode());
        result = prime * result + ((this.orgGuid == null)? 0 : this.orgGuid.hashCode());
        result = prime * result + ((this.extrnlBizDscd == null)? 0 : this.extrnlBizDscd.hashCode());
        result = prime * result + ((this.extrnlInstCd == null)? 0 : this.extrnlInstCd.hashCode());
        result = prime * result + ((this.extrnlSubBizDscd == null)? 0 : this.extrnlSubBizDscd.hashCode());
        result = prime * result + ((this.fepSyncDscd == null)? 0 : this.fepSyncDscd.hashCode());
        result = prime * result + ((this.jointNetworkClCd == null)? 0 : this.jointNetworkClCd.hashCode());
        result = prime * result + ((this.jointNetworkTxDscd == null)? 0 : this.jointNetworkTxDscd.hashCode());
        result = prime * result + ((this.linkedMsgTraceNbr == null)? 0 : this.linkedMsgTraceNbr.hashCode());
        result = prime * result + ((this.linkedSndRcvdDscd == null)? 0 : this.linkedSndRcvdDscd.hashCode());
        result = prime * result + ((this.returnCode == null)? 0 : this.returnCode.hashCode());
        // List hashCode combines the element hashes in order, so two lists holding the same
        // messages in a different order usually hash differently.
        result = prime * result + ((this.errorMessages == null)? 0 : this.errorMessages.hashCode());
        return result;
    }

    // Compares field by field and returns false at the first difference. The isSet flags and
    // dynamic variables are ignored, so two headers that differ only in those are equal.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses the exact runtime class instead of instanceof. The class is abstract, so this means
        // two different concrete subclasses are never equal, even when every field matches.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        CbbServiceHeaderIO other = (CbbServiceHeaderIO) obj;

        // Date fields compare through the wrapper's equals, so the result depends on what
        // DateFormattedWrapper counts as equal.
        if (this.msgDemandTmstmp == null) {
            if (other.msgDemandTmstmp != null) {
                return false;
            }
        } else if ( !this.msgDemandTmstmp.equals(other.msgDemandTmstmp) ) {
            return false;
        }

        if (this.guid == null) {
            if (other.guid != null) {
                return false;
            }
        } else if ( !this.guid.equals(other.guid) ) {
            return false;
        }

        if (this.txDt == null) {
            if (other.txDt != null) {
                return false;
            }
        } else if ( !this.txDt.equals(other.txDt) ) {
            return false;
        }

        if (this.instCd == null) {
            if (other.instCd != null) {
                return false;
            }
        } else if ( !this.instCd.equals(other.instCd) ) {
            return false;
        }

        if (this.srvcCd == null) {
            if (other.srvcCd != null) {
                return false;
            }
        } else if ( !this.srvcCd.equals(other.srvcCd) ) {
            return false;
        }

        if (this.scrnId == null) {
            if (other.scrnId != null) {
                return false;
            }
        } else if ( !this.scrnId.equals(other.scrnId) ) {
            return false;
        }

        if (this.sysIntrfcId == null) {
            if (other.sysIntrfcId != null) {
                return false;
            }
        } else if ( !this.sysIntrfcId.equals(other.sysIntrfcId) ) {
            return false;
        }

        if (this.chnlDscd == null) {
            if (other.chnlDscd != null) {
                return false;
            }
        } else if ( !this.chnlDscd.equals(other.chnlDscd) ) {
            return false;
        }

        if (this.lngCd == null) {
            if (other.lngCd != null) {
                return false;
            }
        } else if ( !this.lngCd.equals(other.lngCd) ) {
            return false;
        }

        if (this.userGrpCd == null) {
            if (other.userGrpCd != null) {
                return false;
            }
        } else if ( !this.userGrpCd.equals(other.userGrpCd) ) {
            return false;
        }

        if (this.deptId == null) {
            if (other.deptId != null) {
                return false;
            }
        } else if ( !this.deptId.equals(other.deptId) ) {
            return false;
        }

        if (this.staffId == null) {
            if (other.staffId != null) {
                return false;
            }
        } else if ( !this.staffId.equals(other.staffId) ) {
            return false;
        }

        if (this.tmZone == null) {
            if (other.tmZone != null) {
                return false;
            }
        } else if ( !this.tmZone.equals(other.tmZone) ) {
            return false;
        }

        if (this.sysTmstmp == null) {
            if (other.sysTmstmp != null) {
                return false;
            }
        } else if ( !this.sysTmstmp.equals(other.sysTmstmp) ) {
            return false;
        }

        if (this.cnclCrctnTpCd == null) {
            if (other.cnclCrctnTpCd != null) {
                return false;
            }
        } else if ( !this.cnclCrctnTpCd.equals(other.cnclCrctnTpCd) ) {
            return false;
        }

        if (this.clsgAfYn == null) {
            if (other.clsgAfYn != null) {
                return false;
            }
        } else if ( !this.clsgAfYn.equals(other.clsgAfYn) ) {
            return false;
        }

        if (this.bfDtTxYn == null) {
            if (other.bfDtTxYn != null) {
                return false;
            }
        } else if ( !this.bfDtTxYn.equals(other.bfDtTxYn) ) {
            return false;
        }

        if (this.custId == null) {
            if (other.custId != null) {
                return false;
            }
        } else if ( !this.custId.equals(other.custId) ) {
            return false;
        }

        if (this.custRprsnId == null) {
            if (other.custRprsnId != null) {
                return false;
            }
        } else if ( !this.custRprsnId.equals(other.custRprsnId) ) {
            return false;
        }

        if (this.psbkTxYn == null) {
            if (other.psbkTxYn != null) {
                return false;
            }
        } else if ( !this.psbkTxYn.equals(other.psbkTxYn) ) {
            return false;
        }

        if (this.aprvlId == null) {
            if (other.aprvlId != null) {
                return false;
            }
        } else if ( !this.aprvlId.equals(other.aprvlId) ) {
            return false;
        }

        if (this.unmaskId == null) {
            if (other.unmaskId != null) {
                return false;
            }
        } else if ( !this.unmaskId.equals(other.unmaskId) ) {
            return false;
        }

        if (this.orgGuid == null) {
            if (other.orgGuid != null) {
                return false;
            }
        } else if ( !this.orgGuid.equals(other.orgGuid) ) {
            return false;
        }

        if (this.extrnlBizDscd == null) {
            if (other.extrnlBizDscd != null) {
                return false;
            }
        } else if ( !this.extrnlBizDscd.equals(other.extrnlBizDscd) ) {
            return false;
        }

        if (this.extrnlInstCd == null) {
            if (other.extrnlInstCd != null) {
                return false;
            }
        } else if ( !this.extrnlInstCd.equals(other.extrnlInstCd) ) {
            return false;
        }

        if (this.extrnlSubBizDscd == null) {
            if (other.extrnlSubBizDscd != null) {
                return false;
            }
        } else if ( !this.extrnlSubBizDscd.equals(other.extrnlSubBizDscd) ) {
            return false;
        }

        if (this.fepSyncDscd == null) {
            if (other.fepSyncDscd != null) {
                return false;
            }
        } else if ( !this.fepSyncDscd.equals(other.fepSyncDscd) ) {
            return false;
        }

        if (this.jointNetworkClCd == null) {
            if (other.jointNetworkClCd != null) {
                return false;
            }
        } else if ( !this.jointNetworkClCd.equals(other.jointNetworkClCd) ) {
            return false;
        }

        if (this.jointNetworkTxDscd == null) {
            if (other.jointNetworkTxDscd != null) {
                return false;
            }
        } else if ( !this.jointNetworkTxDscd.equals(other.jointNetworkTxDscd) ) {
            return false;
        }

        if (this.linkedMsgTraceNbr == null) {
            if (other.linkedMsgTraceNbr != null) {
                return false;
            }
        } else if ( !this.linkedMsgTraceNbr.equals(other.linkedMsgTraceNbr) ) {
            return false;
        }

        if (this.linkedSndRcvdDscd == null) {
            if (other.linkedSndRcvdDscd != null) {
                return false;
            }
        } else if ( !this.linkedSndRcvdDscd.equals(other.linkedSndRcvdDscd) ) {
            return false;
        }

        if (this.returnCode == null) {
            if (other.returnCode != null) {
                return false;
            }
        } else if ( !this.returnCode.equals(other.returnCode) ) {
            return false;
        }

        // List equality is element by element in order, using each message's equals, so the same
        // messages in a different order do not match.
        if (this.errorMessages == null) {
            if (other.errorMessages != null) {
                return false;
            }
        } else if ( !this.errorMessages.equals(other.errorMessages) ) {
            return false;
        }

        return true;
    }

    // Writes one tab-indented line per field in propOrder order, then an errorMessages summary,
    // all enclosed in square brackets.
    @Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("\n[galralia.corebanking.context.impl.CbbServiceHeaderIO:\n");
		sb.append("\tmsgDemandTmstmp: ");
		// The Date from the getter is appended using Date's own toString, not the yyyyMMdd
		// HH:mm:ss pattern used for the wire format.
		sb.append((this.msgDemandTmstmp == null)? "null" : getMsgDemandTmstmp());
		sb.append("\n");
		sb.append("\tguid: ");
		sb.append((this.guid == null)? "null" : getGuid());
		sb.append("\n");
		sb.append("\ttxDt: ");
		sb.append((this.txDt == null)? "null" : getTxDt());
		sb.append("\n");
		sb.append("\tinstCd: ");
		sb.append((this.instCd == null)? "null" : getInstCd());
		sb.append("\n");
		sb.append("\tsrvcCd: ");
		sb.append((this.srvcCd == null)? "null" : getSrvcCd());
		sb.append("\n");
		sb.append("\tscrnId: ");
		sb.append((this.scrnId == null)? "null" : getScrnId());
		sb.append("\n");
		sb.append("\tsysIntrfcId: ");
		sb.append((this.sysIntrfcId == null)? "null" : getSysIntrfcId());
		sb.append("\n");
		sb.append("\tchnlDscd: ");
		sb.append((this.chnlDscd == null)? "null" : getChnlDscd());
		sb.append("\n");
		sb.append("\tlngCd: ");
		sb.append((this.lngCd == null)? "null" : getLngCd());
		sb.append("\n");
		sb.append("\tuserGrpCd: ");
		sb.append((this.userGrpCd == null)? "null" : getUserGrpCd());
		sb.append("\n");
		sb.append("\tdeptId: ");
		sb.append((this.deptId == null)? "null" : getDeptId());
		sb.append("\n");
		sb.append("\tstaffId: ");
		sb.append((this.staffId == null)? "null" : getStaffId());
		sb.append("\n");
		sb.append("\ttmZone: ");
		sb.append((this.tmZone == null)? "null" : getTmZone());
		sb.append("\n");
		sb.append("\tsysTmstmp: ");
		sb.append((this.sysTmstmp == null)? "null" : getSysTmstmp());
		sb.append("\n");
		sb.append("\tcnclCrctnTpCd: ");
		sb.append((this.cnclCrctnTpCd == null)? "null" : getCnclCrctnTpCd());
		sb.append("\n");
		sb.append("\tclsgAfYn: ");
		sb.append((this.clsgAfYn == null)? "null" : getClsgAfYn());
		sb.append("\n");
		sb.append("\tbfDtTxYn: ");
		sb.append((this.bfDtTxYn == null)? "null" : getBfDtTxYn());
		sb.append("\n");
		sb.append("\tcustId: ");
		sb.append((this.custId == null)? "null" : getCustId());
		sb.append("\n");
		sb.append("\tcustRprsnId: ");
		sb.append((this.custRprsnId == null)? "null" : getCustRprsnId());
		sb.append("\n");
		sb.append("\tpsbkTxYn: ");
		sb.append((this.psbkTxYn == null)? "null" : getPsbkTxYn());
		sb.append("\n");
		sb.append("\taprvlId: ");
		sb.append((this.aprvlId == null)? "null" : getAprvlId());
		sb.append("\n");
		sb.append("\tunmaskId: ");
		sb.append((this.unmaskId == null)? "null" : getUnmaskId());
		sb.append("\n");
		sb.append("\torgGuid: ");
		sb.append((this.orgGuid == null)? "null" : getOrgGuid());
		sb.append("\n");
		sb.append("\textrnlBizDscd: ");
		sb.append((this.extrnlBizDscd == null)? "null" : getExtrnlBizDscd());
		sb.append("\n");
		sb.append("\textrnlInstCd: ");
		sb.append((this.extrnlInstCd == null)? "null" : getExtrnlInstCd());
		sb.append("\n");
		sb.append("\textrnlSubBizDscd: ");
		sb.append((this.extrnlSubBizDscd == null)? "null" : getExtrnlSubBizDscd());
		sb.append("\n");
		sb.append("\tfepSyncDscd: ");
		sb.append((this.fepSyncDscd == null)? "null" : getFepSyncDscd());
		sb.append("\n");
		sb.append("\tjointNetworkClCd: ");
		sb.append((this.jointNetworkClCd == null)? "null" : getJointNetworkClCd());
		sb.append("\n");
		sb.append("\tjointNetworkTxDscd: ");
		sb.append((this.jointNetworkTxDscd == null)? "null" : getJointNetworkTxDscd());
		sb.append("\n");
		sb.append("\tlinkedMsgTraceNbr: ");
		sb.append((this.linkedMsgTraceNbr == null)? "null" : getLinkedMsgTraceNbr());
		sb.append("\n");
		sb.append("\tlinkedSndRcvdDscd: ");
		sb.append((this.linkedSndRcvdDscd == null)? "null" : getLinkedSndRcvdDscd());
		sb.append("\n");
		sb.append("\treturnCode: ");
		sb.append((this.returnCode == null)? "null" : getReturnCode());
		sb.append("\n");
		sb.append("\terrorMessages: ");
		if( this.errorMessages != null ) {
			sb.append("array count : ");
			sb.append(this.errorMessages.size());
			sb.append("(items)\n");
			// Lists at most 10 messages. With 13 messages, max is 10, so entries 0 to 9 are
			// printed, followed by one line saying "more 3 items".
			final int max = 10 < this.errorMessages.size()? 10 : this.errorMessages.size();
			for (int i = 0; i < max; i++) {
				sb.append("\terrorMessages[");
				sb.append(i);
				sb.append("] : ");
				// Each message appears through its own toString.
				sb.append(this.errorMessages.get(i));
				sb.append("\n");
			}
			if( max < this.errorMessages.size() ) {
				sb.append("\terrorMessages[.] : ").append("more ").append(this.errorMessages.size() - max).append(" items").append("\n");
			}
		} else {
			sb.append("null");
		}
		sb.append("]\n");
		return sb.toString();
	}

    // Computes the fixed wire length of the header. The 32 constant terms, in propOrder order,
    // match the declared field lengths and add up to 498. After them come exactly 20 message
    // slots.
    @Override
    public long predictMessageLength() {
        long messageLen = 0L;

        messageLen += 20L;
        messageLen += 40L;
        messageLen += 8L;
        messageLen += 14L;
        messageLen += 20L;
        messageLen += 15L;
        messageLen += 40L;
        messageLen += 2L;
        messageLen += 2L;
        messageLen += 2L;
        messageLen += 14L;
        messageLen += 100L;
        messageLen += 30L;
        messageLen += 20L;
        messageLen += 2L;
        messageLen += 1L;
        messageLen += 1L;
        messageLen += 15L;
        messageLen += 15L;
        messageLen += 1L;
        messageLen += 20L;
        messageLen += 40L;
        messageLen += 40L;
        messageLen += 3L;
        messageLen += 3L;
        messageLen += 2L;
        messageLen += 1L;
        messageLen += 10L;
        messageLen += 7L;
        messageLen += 8L;
        messageLen += 1L;
        messageLen += 1L;
        {
            // The slot count is fixed at 20 whatever the list holds. With 3 messages, min is 3:
            // slots 0 to 2 use the real messages and slots 3 to 19 each add the length of an empty
            // CbbMessage. With 25 messages, only the first 20 are counted.
            final int size = 20;
            // Calls size() directly, so errorMessages must be non-null here; a null list ends with
            // NullPointerException.
            final int count = this.errorMessages.size();
            final int min = size > count? count : size;
            // The blank message is created only when the list has fewer than 20 entries. It is
            // built once and reused for every padding slot.
            CbbMessage emptyElement = null;
            for (int i = 0 ; i < size ; i++) {
                if ( i < min ) {
                    final CbbMessage element = this.errorMessages.get(i);
                    // A non-null element that cannot predict its own length makes the whole
                    // prediction fail instead of being silently skipped.
                    if ( element != null && !(element instanceof Predictable) ) {
                        throw new IllegalStateException("Can not predict message length.");
                    }
                    // A null entry inside the first min positions contributes 0, not the length of
                    // an empty message, so it makes the total shorter than padding would.
                    messageLen += (element == null)? 0 : ((Predictable) element).predictMessageLength();
                } else {
                    if ( emptyElement == null ) {
                        emptyElement = new CbbMessage();
                    }
                    // The padding element gets the same check, so a message type without
                    // Predictable stops the calculation here as well.
                    if ( !(emptyElement instanceof Predictable) ) {
                        throw new IllegalStateException("Can not predict message length.");
                    }
                    messageLen += ((Predictable) emptyElement).predictMessageLength();
                }
            } 
        } 

        return messageLen;
    }

    // Returns a new list on each call, so callers may change it freely. It holds the 33 property
    // names in propOrder order and leaves out dynamic variables.
    @Override
    @JsonIgnore
    public java.util.List<String> getFieldNames() {
        java.util.List<String> fieldNames = new java.util.ArrayList<String>();

        fieldNames.add("msgDemandTmstmp");
        fieldNames.add("guid");
        fieldNames.add("txDt");
        fieldNames.add("instCd");
        fieldNames.add("srvcCd");
        fieldNames.add("scrnId");
        fieldNames.add("sysIntrfcId");
        fieldNames.add("chnlDscd");
        fieldNames.add("lngCd");
        fieldNames.add("userGrpCd");
        fieldNames.add("deptId");
        fieldNames.add("staffId");
        fieldNames.add("tmZone");
        fieldNames.add("sysTmstmp");
        fieldNames.add("cnclCrctnTpCd");
        fieldNames.add("clsgAfYn");
        fieldNames.add("bfDtTxYn");
        fieldNames.add("custId");
        fieldNames.add("custRprsnId");
        fieldNames.add("psbkTxYn");
        fieldNames.add("aprvlId");
        fieldNames.add("unmaskId");
        fieldNames.add("orgGuid");
        fieldNames.add("extrnlBizDscd");
        fieldNames.add("extrnlInstCd");
        fieldNames.add("extrnlSubBizDscd");
        fieldNames.add("fepSyncDscd");
        fieldNames.add("jointNetworkClCd");
        fieldNames.add("jointNetworkTxDscd");
        fieldNames.add("linkedMsgTraceNbr");
        fieldNames.add("linkedSndRcvdDscd");
        fieldNames.add("returnCode");
        fieldNames.add("errorMessages");

        return fieldNames;
    }

    // Reads every value through get, so the timestamps come back as Date objects rather than
    // wrappers. The result is a HashMap, so it does not keep the propOrder order, and dynamic
    // variables are not included.
    @JsonIgnore
    public java.util.Map<String, Object> getFieldValues() {
        java.util.Map<String, Object> fieldValueMap = new java.util.HashMap<String, Object>();

        fieldValueMap.put("msgDemandTmstmp", this.get("msgDemandTmstmp"));
        fieldValueMap.put("guid", this.get("guid"));
        fieldValueMap.put("txDt", this.get("txDt"));
        fieldValueMap.put("instCd", this.get("instCd"));
        fieldValueMap.put("srvcCd", this.get("srvcCd"));
        fieldValueMap.put("scrnId", this.get("scrnId"));
        fieldValueMap.put("sysIntrfcId", this.get("sysIntrfcId"));
        fieldValueMap.put("chnlDscd", this.get("chnlDscd"));
        fieldValueMap.put("lngCd", this.get("lngCd"));
        fieldValueMap.put("userGrpCd", this.get("userGrpCd"));
        fieldValueMap.put("deptId", this.get("deptId"));
        fieldValueMap.put("staffId", this.get("staffId"));
        fieldValueMap.put("tmZone", this.get("tmZone"));
        fieldValueMap.put("sysTmstmp", this.get("sysTmstmp"));
        fieldValueMap.put("cnclCrctnTpCd", this.get("cnclCrctnTpCd"));
        fieldValueMap.put("clsgAfYn", this.get("clsgAfYn"));
        fieldValueMap.put("bfDtTxYn", this.get("bfDtTxYn"));
        fieldValueMap.put("custId", this.get("custId"));
        fieldValueMap.put("custRprsnId", this.get("custRprsnId"));
        fieldValueMap.put("psbkTxYn", this.get("psbkTxYn"));
        fieldValueMap.put("aprvlId", this.get("aprvlId"));
        fieldValueMap.put("unmaskId", this.get("unmaskId"));
        fieldValueMap.put("orgGuid", this.get("orgGuid"));
        fieldValueMap.put("extrnlBizDscd", this.get("extrnlBizDscd"));
        fieldValueMap.put("extrnlInstCd", this.get("extrnlInstCd"));
        fieldValueMap.put("extrnlSubBizDscd", this.get("extrnlSubBizDscd"));
        fieldValueMap.put("fepSyncDscd", this.get("fepSyncDscd"));
        fieldValueMap.put("jointNetworkClCd", this.get("jointNetworkClCd"));
        fieldValueMap.put("jointNetworkTxDscd", this.get("jointNetworkTxDscd"));
        fieldValueMap.put("linkedMsgTraceNbr", this.get("linkedMsgTraceNbr"));
        fieldValueMap.put("linkedSndRcvdDscd", this.get("linkedSndRcvdDscd"));
        fieldValueMap.put("returnCode", this.get("returnCode"));
        // Maps to the live message list, not to a copy.
        fieldValueMap.put("errorMessages", this.get("errorMessages"));

        return fieldValueMap;
    }

     // Side table for names that set does not recognise. Hashtable rejects null keys and null
     // values. The table is kept out of XML and JSON, left out of equals and hashCode, and copied
     // by clone.
     private @XmlTransient @JsonIgnore Hashtable<String, Object> htDynamicVariable = new Hashtable<String, Object>();

     // Dispatches on the key's hash code only; other keys go to the dynamic variable table.
     @Override
     public Object get( String key ) throws IllegalArgumentException
     {
         // A null key fails right here with NullPointerException, before any lookup is made.
         switch(key.hashCode()) {
            case -1935628791:
            	// For date fields, get returns the Date from the getter, or null when no wrapper
            	// is present.
            	return getMsgDemandTmstmp();
            case -1897556965:
            	return getStaffId();
            case -1641927945:
            	return getCustRprsnId();
            case -1354387596:
            	return getErrorMessages();
            case -1349089586:
            	return getCustId();
            case -1335326144:
            	return getDeptId();
            case -1205229683:
            	return getOrgGuid();
            case -1183779513:
            	return getInstCd();
            case -907682105:
            	return getScrnId();
            case -893720883:
            	return getSrvcCd();
            case -870530619:
            	return getTmZone();
            case -793750216:
            	return getJointNetworkTxDscd();
            case -791088364:
            	return getAprvlId();
            case -619508236:
            	return getExtrnlBizDscd();
            case -482935707:
            	return getPsbkTxYn();
            case -474439726:
            	return getExtrnlSubBizDscd();
            case -385701106:
            	return getJointNetworkClCd();
            case -194773760:
            	return getUnmaskId();
            case 3184265:
            	return getGuid();
            case 3573300:
            	return getTxDt();
            case 36030748:
            	return getFepSyncDscd();
            case 46326294:
            	return getExtrnlInstCd();
            case 103118438:
            	return getLngCd();
            case 220581610:
            	return getSysTmstmp();
            case 317308699:
            	return getUserGrpCd();
            case 448552328:
            	return getSysIntrfcId();
            case 678453377:
            	return getLinkedMsgTraceNbr();
            case 1195193399:
            	return getClsgAfYn();
            case 1336690493:
            	return getReturnCode();
            case 1384314573:
            	return getBfDtTxYn();
            case 1579524895:
            	return getLinkedSndRcvdDscd();
            case 1801719987:
            	return getChnlDscd();
            case 2144173239:
            	return getCnclCrctnTpCd();
         }
         // Reached only when no case matched. The table is searched by full key equality, not by
         // hash code.
         if( this.htDynamicVariable.containsKey(key) )
         {
             return this.htDynamicVariable.get(key);
         }
         else
         {
             // An unknown name that was never stored through set is reported as
             // IllegalArgumentException rather than returned as null.
             throw new IllegalArgumentException( "Not found element : " + key );
         }
     }

     // Dispatches on the key's hash code only; other keys are stored as dynamic variables.
     @Override
     @SuppressWarnings("unchecked")
     public void set( String key, Object value )
     {
    	 // Each case casts value to the target setter's parameter type, so a value of the wrong
    	 // type throws ClassCastException. Date fields accept only a java.util.Date here; a
    	 // formatted String must go through the String setter instead.
    	 switch (key.hashCode()) {
            case -1935628791:
                setMsgDemandTmstmp((java.util.Date) value);
                return;
            case -1897556965:
                setStaffId((String) value);
                return;
            case -1641927945:
                setCustRprsnId((String) value);
                return;
            case -1354387596:
                // The cast is unchecked: a List holding non-message objects is accepted here and
                // fails only when an element is later used as a CbbMessage.
                setErrorMessages((List<CbbMessage>) value);
                return;
            case -1349089586:
                setCustId((String) value);
                return;
            case -1335326144:
                setDeptId((String) value);
                return;
            case -1205229683:
                setOrgGuid((String) value);
                return;
            case -1183779513:
                setInstCd((String) value);
                return;
            case -907682105:
                setScrnId((String) value);
                return;
            case -893720883:
                setSrvcCd((String) value);
                return;
            case -870530619:
                setTmZone((String) value);
                return;
            case -793750216:
                setJointNetworkTxDscd((String) value);
                return;
            case -791088364:
                setAprvlId((String) value);
                return;
            case -619508236:
                setExtrnlBizDscd((String) value);
                return;
            case -482935707:
                setPsbkTxYn((String) value);
                return;
            case -474439726:
                setExtrnlSubBizDscd((String) value);
                return;
            case -385701106:
                setJointNetworkClCd((String) value);
                return;
            case -194773760:
                setUnmaskId((String) value);
                return;
            case 3184265:
                setGuid((String) value);
                return;
            case 3573300:
                setTxDt((String) value);
                return;
            case 36030748:
                setFepSyncDscd((String) value);
                return;
            case 46326294:
                setExtrnlInstCd((String) value);
                return;
            case 103118438:
                setLngCd((String) value);
                return;
            case 220581610:
                setSysTmstmp((java.util.Date) value);
                return;
            case 317308699:
                setUserGrpCd((String) value);
                return;
            case 448552328:
                setSysIntrfcId((String) value);
                return;
            case 678453377:
                setLinkedMsgTraceNbr((String) value);
                return;
            case 1195193399:
                setClsgAfYn((String) value);
                return;
            case 1336690493:
                setReturnCode((String) value);
                return;
            case 1384314573:
                setBfDtTxYn((String) value);
                return;
            case 1579524895:
                setLinkedSndRcvdDscd((String) value);
                return;
            case 1801719987:
                setChnlDscd((String) value);
                return;
            case 2144173239:
                setCnclCrctnTpCd((String) value);
                return;
         }
    	 
         // Any name that no case matched is stored here, replacing any earlier value under that
         // key. A null value throws NullPointerException from Hashtable.
         this.htDynamicVariable.put(key, value);
     }

}
