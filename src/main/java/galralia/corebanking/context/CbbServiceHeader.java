/*
 * Read-only view of the per-service header, which CbbApplicationContext gets by casting the
 * current context header to this type. Its guid is the key that context uses to store and clear
 * distributed transaction cache entries.
 */
package galralia.corebanking.context;

import java.util.Date;

import javax.xml.bind.annotation.XmlTransient;

/**
 * 업무별 커스터마이징 헤더 값을 가져올 수 있는 API
 */
public interface CbbServiceHeader {
	
	@XmlTransient
	public static final String OMM_DESCRIPTION = " Service Header fo CBB Service Please do not change";
	
	public Date getMsgDemandTmstmp();

	/**
	 * CbbApplicationContext uses this value as the transaction id for every distributed cache
	 * read, write and removal.
	 */
	public String getGuid();

	public String getInstCd();

	public String getSrvcCd();

	public String getScrnId();

	public String getSysIntrfcId();

	public String getTxDt();

	public String getChnlDscd();

	public String getLngCd();

	public String getUserGrpCd();

	public String getDeptId();

	public String getStaffId();

	public String getTmZone();

	public Date getSysTmstmp();

	public String getCnclCrctnTpCd();

	public String getClsgAfYn();

	public String getBfDtTxYn();

	public String getCustId();

	public String getCustRprsnId();

	public String getPsbkTxYn();

	public String getAprvlId();

	public String getUnmaskId();
	
	public String getOrgGuid(); 
	
	public String getExtrnlBizDscd();
	
	public String getExtrnlInstCd();
	
	public String getExtrnlSubBizDscd();
	
	public String getFepSyncDscd();
	
	public String getJointNetworkClCd();
	
	public String getJointNetworkTxDscd();
	
	public String getLinkedMsgTraceNbr();
	
	public String getLinkedSndRcvdDscd();
	
	public CbbServiceHeader getFirstHeader();	
	
	public CbbServiceHeader getCurrentHeader();
	
	public CbbServiceHeader getPreviousHeader();
}
