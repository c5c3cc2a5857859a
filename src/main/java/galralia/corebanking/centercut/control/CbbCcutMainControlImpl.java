/*
 * Loads one center-cut definition and its node list from the database into this object, which then
 * serves the values through getters as an ICcutMainControl. loadCcutMainParameter runs one joined
 * query and copies the definition columns into the fields. It also builds one CcutMainNode per
 * result row into nodeMap. Until that call succeeds, the String fields are null, the int fields
 * are 0 and the map is empty. The setters and repeated loads all write to the same fields and the
 * same map.
 */
package galralia.corebanking.centercut.control;

import bxm.centercut.dto.CcutMainNode;
import bxm.centercut.inf.ICcutMainControl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CbbCcutMainControlImpl implements ICcutMainControl
{
	/**
	 * Used only to log a failed load before the exception is rethrown.
	 */
	private Logger logger = LoggerFactory.getLogger(CbbCcutMainControlImpl.class);
	
	/**
	 * Read by column position, so the select list order must match the getter order in
	 * loadCcutMainParameter: 26 definition columns, then NODE_NO, NODE_TYPE and NODE_PRCS_CNT as
	 * columns 27 to 29. The left outer join repeats the definition columns on every node row. Rows
	 * are returned only when USE_YN is 'Y', so an unknown or disabled definition yields zero rows.
	 */
	private final String SELECT_BXM_CC_MAIN = new StringBuilder()
			.append("SELECT A.DOMAIN_ID, A.CC_ID, A.USE_YN, A.CC_NM, A.CC_DESC, A.LV_2_APP_CD, A.LV_3_APP_CD")
			.append(" , A.ONLINE_TRX_CD, A.ONLINE_INPUT_DTO")
			.append(" , A.TT_EXEC_TN, A.PARA_PRCS_CNT, A.PROC_TYPE_CD, A.AUTO_EXEC_CD, A.ATMT_EXEC_SRT_TIME")
			.append(" , A.ATMT_EXEC_END_TIME, A.DATA_CNT, A.ERR_STOP_YN")
			.append(" , A.ERR_PROC_CD, A.RE_PCSN_ERR_CD, A.RE_PCSN_WAIT_ELTM, A.FLWN_WRK_KN_CD, A.BTCH_EXEC_ID, A.INPT_PARM_CN")
			.append(" , A.NODE_ASGN_METH_CD, A.CC_EXEC_PARAM, A.PROC_TRX_CD")
			.append(" , B.NODE_NO, B.NODE_TYPE, B.NODE_PRCS_CNT ")
			.append(" FROM BXM_CC_MAIN A LEFT OUTER JOIN BXM_CC_MAIN_NODE B ON A.DOMAIN_ID = B.DOMAIN_ID AND A.CC_ID = B.CC_ID")
			.append(" WHERE A.DOMAIN_ID = ? AND A.CC_ID = ? AND A.USE_YN = 'Y' ORDER BY B.NODE_NO ASC").toString();
	
	private String domainId;
	
	private String ccId;
	
	private String useYn;
	
	private String ccNm;
	
	private String ccDesc;
	
	private String lv2AppCd;
	
	private String lv3AppCd;

	private String onlineTrxCd;
	
	private String onlineInputDto;
	
	private int ttExecTn;
	
	private int paraPrcsCnt;
	
	private String procTypeCd;
	
	private String autoExecCd;
	
	private String atmtExecSrtTime;
	
	private String atmtExecEndTime;
	
	private int dataCnt;
	
	private String errStopYn;
	
	private String errProcCd;
	
	private String rePcsnErrCd;
	
	private int rePcsnWaitEltm;
	
	private String flwnWrkKnCd;
	
	private String btchExecId;
	
	private String inptParmCn;
	
	private String nodeAsgnMethCd;
	
	private String ccExecParam;
	
	private String procTrxCd;
	
	/**
	 * Keyed by node number. HashMap iteration does not keep the ORDER BY NODE_NO order of the
	 * query.
	 */
	private Map<Integer, CcutMainNode> nodeMap = new HashMap<>();
	
	/**
	 * Needs a non-null dataSource; each call opens and closes its own connection. If no row
	 * matches, it returns normally and leaves every field and the map as they were. The map is
	 * never cleared here, so a second call adds to or replaces entries from the first.
	 */
	public void loadCcutMainParameter(DataSource dataSource, String domainId, String ccId) throws Exception 
	{
		Connection 		con 	= null;
		PreparedStatement pstmt = null;
		
		ResultSet 		rset 	= null;
		
		CcutMainNode 	mainNode = null;
		try
		{
			con = dataSource.getConnection();
			
			pstmt = con.prepareStatement(SELECT_BXM_CC_MAIN);
			pstmt.setString(1, domainId);
			pstmt.setString(2, ccId);
			
			rset = pstmt.executeQuery();
			
			// Every row carries the same definition columns, so the fields are rewritten with the
			// same values on each pass and the last row's copy is what remains.
			while(rset.next())
			{				
				// Column index counter; the pre-increment makes the first read use index 1, as
				// JDBC requires.
				int i = 0;
				this.domainId = rset.getString(++i); 
				this.ccId = rset.getString(++i);	
				this.useYn = rset.getString(++i); 
				this.ccNm = rset.getString(++i); 
				this.ccDesc = rset.getString(++i); 
				this.lv2AppCd = rset.getString(++i); 
				this.lv3AppCd = rset.getString(++i);
				
				this.onlineTrxCd = rset.getString(++i);
				this.onlineInputDto = rset.getString(++i); 
				// getInt returns 0 for SQL NULL, so an empty numeric column reads as 0 here and in
				// the other int columns.
				this.ttExecTn = rset.getInt(++i); 
				this.paraPrcsCnt = rset.getInt(++i); 
				this.procTypeCd = rset.getString(++i);  
				this.autoExecCd = rset.getString(++i);  
				this.atmtExecSrtTime = rset.getString(++i);  
				this.atmtExecEndTime = rset.getString(++i); 
				this.dataCnt = rset.getInt(++i);  
				this.errStopYn = rset.getString(++i);  
				this.errProcCd = rset.getString(++i);  
				this.rePcsnErrCd = rset.getString(++i);  
				this.rePcsnWaitEltm = rset.getInt(++i);  
				this.flwnWrkKnCd = rset.getString(++i);  
				this.btchExecId = rset.getString(++i);  
				this.inptParmCn = rset.getString(++i);  
				this.nodeAsgnMethCd = rset.getString(++i);  
				this.ccExecParam = rset.getString(++i);  
				this.procTrxCd = rset.getString(++i);

				// A fresh node per row, so each map entry is a separate object.
				mainNode = new CcutMainNode();
				mainNode.setDomainId(this.domainId);
				mainNode.setCcId(this.ccId);
				// With no node rows, the outer join still gives one row whose node columns are
				// NULL. That reads as node number 0, a null type and a count of 0, so the map ends
				// up with a single entry under key 0.
				mainNode.setNodeNo(rset.getInt(++i));
				mainNode.setNodeType(rset.getString(++i));
				mainNode.setNodePrcsCnt(rset.getInt(++i));
				// If two rows share a node number, the later row replaces the earlier one in the
				// map.
				nodeMap.put(mainNode.getNodeNo(), mainNode);
			}
		}
		catch(Exception e)
		{
			logger.error("Failed to Select from BXM_CC_MAIN.", e);
			// Rethrows the same exception, so the caller sees the original JDBC or connection
			// error after it is logged.
			throw e;
		}
		finally
		{
			// Closes the result set, statement and connection in reverse order of opening. Each
			// close swallows its own exception, so one failed close does not skip the others or
			// hide an exception already in flight.
			if(rset != null)
			{
				try { rset.close(); } catch(Exception e){}
			}
			
			if(pstmt != null)
			{
				try { pstmt.close(); } catch(Exception e){}
			}
			
			if(con != null)
			{
				try { con.close(); } catch(Exception e) {}
			}
		}
	}

	public String getDomainId() {
		return domainId;
	}

	/**
	 * Setters overwrite loaded values in place. A later successful load that finds rows will write
	 * over them again.
	 */
	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	/**
	 * Implements the interface getter for the definition id.
	 */
	@Override
	public String getCcId() {
		return ccId;
	}

	public void setCcId(String ccId) {
		this.ccId = ccId;
	}

	public String getUseYn() {
		return useYn;
	}

	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}

	public String getCcNm() {
		return ccNm;
	}

	public void setCcNm(String ccNm) {
		this.ccNm = ccNm;
	}

	public String getCcDesc() {
		return ccDesc;
	}

	public void setCcDesc(String ccDesc) {
		this.ccDesc = ccDesc;
	}

	public String getLv2AppCd() {
		return lv2AppCd;
	}

	public void setLv2AppCd(String lv2AppCd) {
		this.lv2AppCd = lv2AppCd;
	}

	public String getLv3AppCd() {
		return lv3AppCd;
	}

	public void setLv3AppCd(String lv3AppCd) {
		this.lv3AppCd = lv3AppCd;
	}

	public String getOnlineTrxCd() {
		return onlineTrxCd;
	}

	public void setOnlineTrxCd(String onlineTrxCd) {
		this.onlineTrxCd = onlineTrxCd;
	}

	public String getOnlineInputDto() {
		return onlineInputDto;
	}

	public void setOnlineInputDto(String onlineInputDto) {
		this.onlineInputDto = onlineInputDto;
	}

	public int getTtExecTn() {
		return ttExecTn;
	}

	public void setTtExecTn(int ttExecTn) {
		this.ttExecTn = ttExecTn;
	}

	public int getParaPrcsCnt() {
		return paraPrcsCnt;
	}

	public void setParaPrcsCnt(int paraPrcsCnt) {
		this.paraPrcsCnt = paraPrcsCnt;
	}

	public String getProcTypeCd() {
		return procTypeCd;
	}

	public void setProcTypeCd(String procTypeCd) {
		this.procTypeCd = procTypeCd;
	}

	public String getAutoExecCd() {
		return autoExecCd;
	}

	public void setAutoExecCd(String autoExecCd) {
		this.autoExecCd = autoExecCd;
	}

	public String getAtmtExecSrtTime() {
		return atmtExecSrtTime;
	}

	public void setAtmtExecSrtTime(String atmtExecSrtTime) {
		this.atmtExecSrtTime = atmtExecSrtTime;
	}

	public String getAtmtExecEndTime() {
		return atmtExecEndTime;
	}

	public void setAtmtExecEndTime(String atmtExecEndTime) {
		this.atmtExecEndTime = atmtExecEndTime;
	}

	public int getDataCnt() {
		return dataCnt;
	}

	public void setDataCnt(int dataCnt) {
		this.dataCnt = dataCnt;
	}

	public String getErrStopYn() {
		return errStopYn;
	}

	public void setErrStopYn(String errStopYn) {
		this.errStopYn = errStopYn;
	}

	public String getErrProcCd() {
		return errProcCd;
	}

	public void setErrProcCd(String errProcCd) {
		this.errProcCd = errProcCd;
	}

	public String getRePcsnErrCd() {
		return rePcsnErrCd;
	}

	public void setRePcsnErrCd(String rePcsnErrCd) {
		this.rePcsnErrCd = rePcsnErrCd;
	}

	public int getRePcsnWaitEltm() {
		return rePcsnWaitEltm;
	}

	public void setRePcsnWaitEltm(int rePcsnWaitEltm) {
		this.rePcsnWaitEltm = rePcsnWaitEltm;
	}

	public String getFlwnWrkKnCd() {
		return flwnWrkKnCd;
	}

	public void setFlwnWrkKnCd(String flwnWrkKnCd) {
		this.flwnWrkKnCd = flwnWrkKnCd;
	}

	public String getBtchExecId() {
		return btchExecId;
	}

	public void setBtchExecId(String btchExecId) {
		this.btchExecId = btchExecId;
	}

	public String getInptParmCn() {
		return inptParmCn;
	}

	public void setInptParmCn(String inptParmCn) {
		this.inptParmCn = inptParmCn;
	}

	public String getNodeAsgnMethCd() {
		return nodeAsgnMethCd;
	}

	public void setNodeAsgnMethCd(String nodeAsgnMethCd) {
		this.nodeAsgnMethCd = nodeAsgnMethCd;
	}

	/**
	 * Implements the interface getter for the execution parameter string, copied as-is from
	 * CC_EXEC_PARAM.
	 */
	@Override
	public String getCcExecParam() {
		return ccExecParam;
	}

	public void setCcExecParam(String ccExecParam) {
		this.ccExecParam = ccExecParam;
	}

	public String getProcTrxCd() {
		return procTrxCd;
	}

	public void setProcTrxCd(String procTrxCd) {
		this.procTrxCd = procTrxCd;
	}

	/**
	 * Returns the live map rather than a copy, so changes made by a caller are seen by this object
	 * and by later loads.
	 */
	public Map<Integer, CcutMainNode> getNodeMap() {
		return nodeMap;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Writes every field in declaration order, then the node map, for logging.
		builder.append("DefaultCcutMainControlImpl [domainId=");
		builder.append(domainId);
		builder.append(", ccId=");
		builder.append(ccId);
		builder.append(", useYn=");
		builder.append(useYn);
		builder.append(", ccNm=");
		builder.append(ccNm);
		builder.append(", ccDesc=");
		builder.append(ccDesc);
		builder.append(", lv2AppCd=");
		builder.append(lv2AppCd);
		builder.append(", lv3AppCd=");
		builder.append(lv3AppCd);
		builder.append(", onlineTrxCd=");
		builder.append(onlineTrxCd);
		builder.append(", onlineInputDto=");
		builder.append(onlineInputDto);
		builder.append(", ttExecTn=");
		builder.append(ttExecTn);
		builder.append(", paraPrcsCnt=");
		builder.append(paraPrcsCnt);
		builder.append(", procTypeCd=");
		builder.append(procTypeCd);
		builder.append(", autoExecCd=");
		builder.append(autoExecCd);
		builder.append(", atmtExecSrtTime=");
		builder.append(atmtExecSrtTime);
		builder.append(", atmtExecEndTime=");
		builder.append(atmtExecEndTime);
		builder.append(", dataCnt=");
		builder.append(dataCnt);
		builder.append(", errStopYn=");
		builder.append(errStopYn);
		builder.append(", errProcCd=");
		builder.append(errProcCd);
		builder.append(", rePcsnErrCd=");
		builder.append(rePcsnErrCd);
		builder.append(", rePcsnWaitEltm=");
		builder.append(rePcsnWaitEltm);
		builder.append(", flwnWrkKnCd=");
		builder.append(flwnWrkKnCd);
		builder.append(", btchExecId=");
		builder.append(btchExecId);
		builder.append(", inptParmCn=");
		builder.append(inptParmCn);
		builder.append(", nodeAsgnMethCd=");
		builder.append(nodeAsgnMethCd);
		builder.append(", ccExecParam=");
		builder.append(ccExecParam);
		builder.append(", procTrxCd=");
		builder.append(procTrxCd);
		builder.append(", nodeMap=");
		builder.append(nodeMap);
		builder.append("]");
		return builder.toString();
	}

}
