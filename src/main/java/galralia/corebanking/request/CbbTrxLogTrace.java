/*
 * Records each service request in day-partitioned audit tables. initTrxLog builds a
 * DefaultTrxLogImpl from the service header and stores it in the header's ONE_DEPTH data
 * container. insertAppLogTx later reads that record back and inserts one row into BXM_LOG_TRX_
 * followed by a two-digit day. The public insertAppLogEr makes sure service parameters and a trx
 * log exist, registers the record as BXM_ERR_LOG, then the private overload inserts a BXM_LOG_ERR_
 * row with error code, message, stack trace and SQL error code. Every public entry point returns
 * early when the config key bxm.dft.system.create.trxlog parses as false, and insert failures are
 * rethrown as DefaultRuntimeException with code BXME30000.
 */
package galralia.corebanking.request;

import galralia.corebanking.context.control.CbbControlParametersImpl;
import galralia.corebanking.context.impl.CbbMessage;
import galralia.corebanking.context.impl.CbbServiceHeaderImpl;
import galralia.corebanking.defs.CbbDataContainerDefinition;
import galralia.corebanking.defs.CbbDataContainerScope;

import bxm.common.Context;
import bxm.common.ContextTrace;
import bxm.common.util.LogUtils;
import bxm.common.util.StringUtils;
import bxm.common.util.ThreadSafeDecimalFormat;
import bxm.common.util.ThreadSafeSimpleDateFormat;
import bxm.context.das.SqlExceptionTranslator;
import bxm.dft.app.DefaultRuntimeException;
import bxm.dft.common.config.DefaultConfig;
import bxm.dft.common.util.DefaultAssert;
import bxm.dft.common.util.DefaultSystemUtils;
import bxm.dft.context.DefaultTrxLog;
import bxm.dft.context.impl.DefaultSystemCommonImpl;
import bxm.dft.context.impl.DefaultTrxLogImpl;
import bxm.dft.util.impl.BusinessDateImpl;
import bxm.instance.NestedCheckedException;
import bxm.instance.NestedRuntimeException;
import bxm.omm.root.IOmmObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public class CbbTrxLogTrace {
	
    private static Logger logger = LoggerFactory.getLogger(CbbTrxLogTrace.class);

    
	public final static String APP_DATASOURCE_NAME = "CBB";
	
	
	/**
	 * Formats SYS_DT; msgDttmForm yields 17 digits whose first 8 are this same yyyyMMdd date, and
	 * dttmForm is the readable form written to LOG_OCCUR_DTTM.
	 */
	private static final ThreadSafeSimpleDateFormat dateForm = new ThreadSafeSimpleDateFormat("yyyyMMdd");
	private static final ThreadSafeSimpleDateFormat dttmForm = new ThreadSafeSimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");	
	private static final ThreadSafeSimpleDateFormat msgDttmForm = new ThreadSafeSimpleDateFormat("yyyyMMddHHmmssSSS");

	/**
	 * Must run before insertAppLogTx, whose validation throws unless a BXM_TRX_LOG record sits in
	 * the ONE_DEPTH container that this method fills.
	 */
	public static void initTrxLog(CbbServiceHeaderImpl sheader, IOmmObject requestData) {
		
		
		// Boolean.parseBoolean is true only for "true" in any case, so a value such as "yes" or
		// "1" turns logging off just like "false"; a missing key defaults to on.
		boolean createApplogtx = Boolean.parseBoolean(DefaultConfig.get("bxm.dft.system.create.trxlog", "true"));
		if (!createApplogtx) {
			return;
		}

		// Validation runs before anything is stored, so a header without SVC_PARAM leaves the
		// container untouched.
		validateBeforeInitTrxLog(sheader);

		DefaultSystemCommonImpl systemCommon = sheader.getSystemCommon();
		BusinessDateImpl bizDate = (BusinessDateImpl) sheader.getDataContainer().get(CbbDataContainerDefinition.BXM_BIZ_DATE);
		CbbControlParametersImpl cntlParam = (CbbControlParametersImpl) sheader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).get(CbbDataContainerDefinition.BXM_SVC_PARAM);
		

		// The record is put into the container first and filled afterwards; the fields set below
		// land on the stored object because the same reference is shared.
		DefaultTrxLogImpl trxLogHead = new DefaultTrxLogImpl();
		sheader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).put(CbbDataContainerDefinition.BXM_TRX_LOG, trxLogHead);

		setInitialValueAtTrxLogHead(trxLogHead, sheader, systemCommon, bizDate, cntlParam); // APPLOG_HEAD 생성
		
		
	}

	/**
	 * Rejects a null header and a missing SVC_PARAM, since initTrxLog reads the service code from
	 * the control parameters.
	 */
	private static void validateBeforeInitTrxLog(CbbServiceHeaderImpl sheader) {
		DefaultAssert.notNull(sheader, "TRXLOG INIT ERROR : Header is NULL");

		CbbControlParametersImpl ctrlParam = (CbbControlParametersImpl) sheader.getDataContainer(CbbDataContainerScope.ONE_DEPTH)
				.get(CbbDataContainerDefinition.BXM_SVC_PARAM);
		if(ctrlParam == null){
			throw new DefaultRuntimeException("BXME30000", "TRXLOG INIT ERROR : SVC_PARAM IS NULL");
		}
	}

	/**
	 * Copies identity, channel, user and timing fields from the header, and fills fields the
	 * header does not carry with empty strings, 0 or BigDecimal.ZERO, so the later insert binds
	 * values rather than leaving these fields unset by this method.
	 */
	private static void setInitialValueAtTrxLogHead(
			DefaultTrxLogImpl trxLogHead, 
			CbbServiceHeaderImpl sheader, 
			DefaultSystemCommonImpl systemCommon,
			BusinessDateImpl bizDate, 
			CbbControlParametersImpl cntlParam) {
		
		DefaultAssert.notNull(trxLogHead, "TRXLOG_HEAD is NULL error!");
		
		// A current Context from ContextTrace is required here because the node name is taken from
		// it.
		Context context = ContextTrace.getCurrentContext();
		DefaultAssert.notNull(context, "current context is not created.");			
		
		// 전문헤더값 Setting (global id, linkseq 등 전문헤더 값으로 무조건 Setting)
		trxLogHead.setGuid(sheader.getGuid());
		// The link sequence comes from the original link call sequence on the system common, and
		// insertAppLogTx later writes it to LINK_SEQ.
		trxLogHead.setLinkSeq(systemCommon.getOrgnLinkCallSeq());

		trxLogHead.setTrxCd(cntlParam.getSrvcCd());
		trxLogHead.setTrxTypeCd("0");
		trxLogHead.setSysCd("");
		trxLogHead.setNodeNo(0);
		trxLogHead.setNodeName(context.getNodeName());
		
		trxLogHead.setChlTypeCd(sheader.getChnlDscd());
		trxLogHead.setScreenId(sheader.getScrnId());			
		
		trxLogHead.setCcId("");
		trxLogHead.setTrxBranchNo("");
		trxLogHead.setTrxTerminalNo("");
		trxLogHead.setSendUserId(sheader.getStaffId());
		trxLogHead.setSendUserIp(sheader.getRemoteAddr());
		trxLogHead.setApprTrxYn("");
		trxLogHead.setApprUserId("");
		trxLogHead.setLangCd(sheader.getLngCd());

		// The request time is the header's system timestamp, formatted as 17 digits.
		trxLogHead.setReqMsgDttm(msgDttmForm.format(sheader.getSysTmstmp()));
		Date demandTmstmp = sheader.getMsgDemandTmstmp();
		// The first 8 characters of the demand timestamp give yyyyMMdd; both TRX_DT and BIZ_DT get
		// this same value, not the business date from the container.
		String txDt = msgDttmForm.format(demandTmstmp).substring(0, 8);
		trxLogHead.setTrxDt(txDt);
		trxLogHead.setBizDt(txDt);
		
		trxLogHead.setInitialDt("");
		trxLogHead.setCustId("");
		trxLogHead.setAcctNo("");
		trxLogHead.setCardNo("");
		trxLogHead.setMngBranchNo("");
		trxLogHead.setOpenBranchNo("");

		trxLogHead.setTrxAmt(BigDecimal.ZERO);		
	}	

	/**
	 * The table name is completed at run time with the two-digit day from dForm, so a day of 7
	 * targets BXM_LOG_TRX_07.
	 */
	private static final String INSERT_APLOGTX_SQL_FRAG = "INSERT INTO BXM_LOG_TRX_";
	/**
	 * 33 columns matched by 33 placeholders; insertAppLogTx binds them strictly in this order, so
	 * any column change needs the bind sequence changed in step.
	 */
	private static final String INSERT_CHAR_APLOGTX_SQL =
			" ( DOMAIN_ID, GUID, LINK_SEQ, LOG_SEQ, TRX_CD, TRX_TYPE_CD  "
			+ ", SYS_CD, NODE_NO, NODE_NAME, CHL_TYPE_CD, SCREEN_ID  "
			+ ", CC_ID, TRX_BRANCH_NO, TRX_TERMINAL_NO, SEND_USER_ID, SEND_USER_IP  "
			+ ", APPR_TRX_YN, APPR_USER_ID, LANG_CD, REQ_MSG_DTTM, RES_MSG_DTTM  "
			+ ", TRX_DT, BIZ_DT, INITIAL_DT, SYS_DT, LOG_OCCUR_DTTM, TRX_ELAPSED_MILLS  "
			+ ", CUST_ID, ACCT_NO, CARD_NO, MNG_BRANCH_NO, OPEN_BRANCH_NO, TRX_AMT  "
			+ " )  VALUES(?, ?, ?, ?, ?, ?  "
			
			+ ", ?, ?, ?, ?, ?  "
			+ ", ?, ?, ?, ?, ?  "
			+ ", ?, ?, ?, ?, ?  "
			
			+ ", ?, ?, ?, ?, ?, ?  "
			+ ", ?, ?, ?, ?, ?, ?  "
			+ ")";
	
	/**
	 * Reads the record made by initTrxLog and writes one BXM_LOG_TRX row on a connection taken
	 * from the given datasource and closed before returning.
	 */
	public static void insertAppLogTx(Context traceContext, DataSource datasource, CbbServiceHeaderImpl sheader, IOmmObject requestData) {
	
		
		boolean createApplogtx = Boolean.parseBoolean(DefaultConfig.get("bxm.dft.system.create.trxlog", "true"));
		if (!createApplogtx) {
    		logger.debug("trx log is skipped. {}:{}", "bxm.dft.system.create.trxlog", createApplogtx);
			return;
		}


		DefaultSystemCommonImpl systemCommon = sheader.getSystemCommon();
		BusinessDateImpl bizDate = (BusinessDateImpl) sheader.getDataContainer().get(CbbDataContainerDefinition.BXM_BIZ_DATE);
		CbbControlParametersImpl cntlParam = (CbbControlParametersImpl) sheader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).get(CbbDataContainerDefinition.BXM_SVC_PARAM);
		DefaultTrxLogImpl appLogHead = (DefaultTrxLogImpl)sheader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).get(CbbDataContainerDefinition.BXM_TRX_LOG);			
		
		logger.debug("systemCommon : {}", systemCommon);
		logger.debug("bizDate : {}", bizDate);
		logger.debug("cntlParam : {}", cntlParam);
		logger.debug("appLogHead : {}", appLogHead);

		// Throws BXME30000 if SVC_PARAM or BXM_TRX_LOG is absent.
		validateBeforeInsertAppLogTx(sheader);		

		Connection con = null;
		PreparedStatement pstmt = null;
		// One timestamp feeds RES_MSG_DTTM, SYS_DT and LOG_OCCUR_DTTM, so the three columns agree
		// to the millisecond.
		long loggingTime = System.currentTimeMillis();
		String query = null;
		Date loggingDate = new Date(loggingTime);
		Calendar loggingCal = Calendar.getInstance();
		loggingCal.setTime(loggingDate);	
		
		// With a business date, the characters from index 6 on are parsed as the day, so an
		// eight-character value ending in 07 gives 7; without one, today's day of month from a
		// default-locale calendar is used.
		int day = bizDate != null?Integer.parseInt(bizDate.getBizDt().substring(6)):new GregorianCalendar(Locale.getDefault()).get(Calendar.DAY_OF_MONTH);

		try {
			con = datasource.getConnection();
			query = new StringBuilder(INSERT_APLOGTX_SQL_FRAG).append(dForm.format(day)).append(INSERT_CHAR_APLOGTX_SQL).toString();
			pstmt = con.prepareStatement(query);

			// Parameter index advanced after every bind; its final value before executeUpdate is
			// 34, one past the 33 placeholders.
			int i = 1;

			long now = System.currentTimeMillis();
			// Endpoint elapsed time is only logged here; the TRX_ELAPSED_MILLS column takes the
			// trace context's elapsed time instead.
			long endpointElapsedTime = now - systemCommon.getEndpointStartedTime();	

			if (logger.isDebugEnabled()) {
				logger.debug("endpoint startTime[{}], now[{}], elapsed time[{}] ", systemCommon.getEndpointStartedTime()
						, now
						, endpointElapsedTime
						);
				logger.debug("trx startTime[{}], now[{}], elapsed time[{}] ", traceContext.getStartedTime()
						, now
						, traceContext.getElapsedTime()
						);
			}
			
			// DOMAIN_ID is the header's institution code.
			String domainId = sheader.getInstCd();
			
			pstmt.setString(i, domainId); i++;
			// GUID is taken from the system common's original global id, while the error messages
			// below report the record's own guid.
			pstmt.setString(i, systemCommon.getOrgnGlobId()); i++;
			pstmt.setInt(i, appLogHead.getLinkSeq()); i++;
			// LOG_SEQ is always 0 for this table.
			pstmt.setInt(i, 0); i++;
			pstmt.setString(i, appLogHead.getTrxCd()); i++;
			pstmt.setString(i, appLogHead.getTrxTypeCd()); i++;
			
			pstmt.setString(i, appLogHead.getSysCd()); i++;
			pstmt.setInt(i, appLogHead.getNodeNo()); i++;
			pstmt.setString(i, appLogHead.getNodeName()); i++;
			pstmt.setString(i, appLogHead.getChlTypeCd()); i++;
			pstmt.setString(i, appLogHead.getScreenId()); i++;		
			
			pstmt.setString(i, appLogHead.getCcId()); i++;
			pstmt.setString(i, appLogHead.getTrxBranchNo()); i++;
			pstmt.setString(i, appLogHead.getTrxTerminalNo()); i++;
			pstmt.setString(i, appLogHead.getSendUserId()); i++;
			pstmt.setString(i, appLogHead.getSendUserIp()); i++;
			
			pstmt.setString(i, appLogHead.getApprTrxYn()); i++;
			pstmt.setString(i, appLogHead.getApprUserId()); i++;
			pstmt.setString(i, appLogHead.getLangCd()); i++;
			pstmt.setString(i, appLogHead.getReqMsgDttm()); i++;
			// RES_MSG_DTTM is the moment of logging, not a response timestamp from the header.
			pstmt.setString(i, msgDttmForm.format(loggingDate)); i++;
			
			pstmt.setString(i, appLogHead.getTrxDt()); i++;
			pstmt.setString(i, appLogHead.getBizDt()); i++;
			pstmt.setString(i, appLogHead.getInitialDt()); i++;
			pstmt.setString(i, dateForm.format(loggingDate)); i++;
			pstmt.setString(i, dttmForm.format(loggingDate)); i++;
			
			// Position 27, TRX_ELAPSED_MILLS.
			pstmt.setLong(i, traceContext.getElapsedTime()); i++;
			pstmt.setString(i, appLogHead.getCustId()); i++;
			pstmt.setString(i, appLogHead.getAcctNo()); i++;
			pstmt.setString(i, appLogHead.getCardNo()); i++;
			pstmt.setString(i, appLogHead.getMngBranchNo()); i++;
			
			pstmt.setString(i, appLogHead.getOpenBranchNo()); i++;
			pstmt.setBigDecimal(i, appLogHead.getTrxAmt()); i++;
			
			pstmt.executeUpdate();
		} catch (Exception e) {
			// Duplicate keys are detected through SqlExceptionTranslator with the same datasource
			// so a distinct message is raised; both paths keep the original exception as cause.
			if (e instanceof SQLException) {
				if(SqlExceptionTranslator.isDuplicatedKeyException(datasource, (SQLException)e)){
					String errMsg = String.format("BXM_LOG_TRX duplicate global id error! GUID [%s], LINK_SEQ[%d], Table Date[%d]"
							, appLogHead.getGuid()
							, appLogHead.getLinkSeq()
							, day
							);
					throw new DefaultRuntimeException("BXME30000", errMsg, e);					
				}
			}
			String errMsg = String.format("BXM_LOG_TRX insert error! GUID [%s], LINK_SEQ[%d], Table Date[%d]"
					, appLogHead.getGuid()
					, appLogHead.getLinkSeq()
					, day
					);
			throw new DefaultRuntimeException("BXME30000", errMsg, e);
		} finally {
			// Statement closed before connection; close errors are swallowed so they cannot
			// replace an exception already thrown from the try block.
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ignored) {
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (Exception ignored) {
				}
			}
		}
		
	}
	
	/**
	 * Both SVC_PARAM and BXM_TRX_LOG must be in the ONE_DEPTH container; a null header is rejected
	 * through DefaultAssert.
	 */
	private static void validateBeforeInsertAppLogTx(CbbServiceHeaderImpl sheader) {
		DefaultAssert.notNull(sheader, "APPLOG INSERT ERROR : Header is NULL");

		CbbControlParametersImpl ctrlParam = (CbbControlParametersImpl) sheader.getDataContainer(CbbDataContainerScope.ONE_DEPTH)
				.get(CbbDataContainerDefinition.BXM_SVC_PARAM);
		
		DefaultTrxLogImpl trxLog = (DefaultTrxLogImpl) sheader.getDataContainer(CbbDataContainerScope.ONE_DEPTH)
				.get(CbbDataContainerDefinition.BXM_TRX_LOG);

		if(ctrlParam == null){
			throw new DefaultRuntimeException("BXME30000", "TRXLOG INSERT ERROR : SVC_PARAM IS NULL");
		}

		if(trxLog == null){
			throw new DefaultRuntimeException("BXME30000", "TRXLOG INSERT ERROR : TRX_LOG IS NULL");
		}
	}
	
	
	private static final String INSERT_APLOGER_SQL_FRAG = "INSERT INTO BXM_LOG_ERR_";
	/**
	 * The same 33 columns as the transaction table plus four error columns, 37 placeholders in
	 * total.
	 */
	private static final String INSERT_CHAR_APLOGER_SQL = 
			" ( DOMAIN_ID, GUID, LINK_SEQ, LOG_SEQ, TRX_CD, TRX_TYPE_CD  "
			+ ", SYS_CD, NODE_NO, NODE_NAME, CHL_TYPE_CD, SCREEN_ID  "
			+ ", CC_ID, TRX_BRANCH_NO, TRX_TERMINAL_NO, SEND_USER_ID, SEND_USER_IP  "
			+ ", APPR_TRX_YN, APPR_USER_ID, LANG_CD, REQ_MSG_DTTM, RES_MSG_DTTM  "
			+ ", TRX_DT, BIZ_DT, INITIAL_DT, SYS_DT, LOG_OCCUR_DTTM, TRX_ELAPSED_MILLS  "
			+ ", CUST_ID, ACCT_NO, CARD_NO, MNG_BRANCH_NO, OPEN_BRANCH_NO, TRX_AMT  "
			+ ", ERR_CD, ERR_MSG_CTT, ERR_STACKTRACE, SQL_ERR_CD  "
			+ " )  VALUES(?, ?, ?, ?, ?, ?  "
			
			+ ", ?, ?, ?, ?, ?  "
			+ ", ?, ?, ?, ?, ?  "
			+ ", ?, ?, ?, ?, ?  "
			
			+ ", ?, ?, ?, ?, ?, ?  "
			+ ", ?, ?, ?, ?, ?, ?  "
			
			+ ", ?, ?, ?, ?  "
			+ ")";
	

	/**
	 * Pads the day to two digits: 7 becomes "07", 15 stays "15".
	 */
	private static final ThreadSafeDecimalFormat dForm = new ThreadSafeDecimalFormat("00");
	
	/**
	 * Length limits passed to substrbForDB for the error columns: 4000 for stack trace and
	 * message, 9 for the error code.
	 */
	private static final int LEN_ERR_OCCR_INF_CTNT = 4000;
	private static final int LEN_USER_ERR_MSG_CTNT = 4000;
	private static final int LEN_ERR_C = 9;
	
	/**
	 * Builds the error row mostly from the header and system common, taking only node number, node
	 * name, TRX_DT and BIZ_DT from the BXM_ERR_LOG record that the public overload registers
	 * first.
	 */
	private static void insertAppLogEr(DataSource datasource, CbbServiceHeaderImpl sheader, Throwable th) {

		// Checks system common, SVC_PARAM and BXM_TRX_LOG; the public overload creates the last
		// two when missing.
		validateBeforeInsertAppLogEr(sheader);

		DefaultSystemCommonImpl systemCommon = sheader.getSystemCommon();
		BusinessDateImpl bizDate = (BusinessDateImpl) sheader.getDataContainer().get(CbbDataContainerDefinition.BXM_BIZ_DATE);
		CbbControlParametersImpl cntlParam = (CbbControlParametersImpl) sheader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).get(CbbDataContainerDefinition.BXM_SVC_PARAM);
		// BXM_ERR_LOG is read from the default-scope container, where the public overload puts it.
		DefaultTrxLogImpl errorLog = (DefaultTrxLogImpl) sheader.getDataContainer().get(CbbDataContainerDefinition.BXM_ERR_LOG);

		Connection con = null;
		PreparedStatement pstmt = null;
		long loggingTime = System.currentTimeMillis();
		String query = null;
		Date loggingDate = new Date(loggingTime);
		Calendar loggingCal = Calendar.getInstance();
		loggingCal.setTime(loggingDate);	

		int day = bizDate != null?Integer.parseInt(bizDate.getBizDt().substring(6)):new GregorianCalendar(Locale.getDefault()).get(Calendar.DAY_OF_MONTH);		
		
		try {
			con = datasource.getConnection();
			query = new StringBuilder(INSERT_APLOGER_SQL_FRAG).append(dForm.format(day)).append(INSERT_CHAR_APLOGER_SQL).toString();
			pstmt = con.prepareStatement(query);

			int i = 1;

			long now = System.currentTimeMillis();
			long endpointElapsedTime = now - systemCommon.getEndpointStartedTime();	

			logger.debug("endpoint startTime[{}], now[{}], elapsed time[{}] ", systemCommon.getEndpointStartedTime()
					, now
					, endpointElapsedTime
					);
		
			
			String domainId = sheader.getInstCd();
			
			pstmt.setString(i, domainId); i++;
			pstmt.setString(i, systemCommon.getOrgnGlobId()); i++;
			// LINK_SEQ here uses the log call sequence, while the error messages below report the
			// link call sequence.
			pstmt.setInt(i, systemCommon.getLogCallSeq()); i++;
			pstmt.setInt(i, 0); i++;
			// TRX_CD is the service code, which is "ENDPOINT" when the public overload had to
			// create the control parameters.
			pstmt.setString(i, cntlParam.getSrvcCd()); i++;
			pstmt.setString(i, ""); i++;
			
			pstmt.setString(i, ""); i++;
			pstmt.setInt(i, errorLog.getNodeNo()); i++;
			pstmt.setString(i, errorLog.getNodeName()); i++;
			pstmt.setString(i, sheader.getChnlDscd()); i++;
			pstmt.setString(i, sheader.getScrnId()); i++;			

			pstmt.setString(i, ""); i++;
			pstmt.setString(i, ""); i++;
			pstmt.setString(i, ""); i++;
			pstmt.setString(i, sheader.getStaffId()); i++;
			pstmt.setString(i, sheader.getRemoteAddr()); i++;
						
			pstmt.setString(i, ""); i++;
			pstmt.setString(i, ""); i++;
			pstmt.setString(i, sheader.getLngCd()); i++;
			pstmt.setString(i, msgDttmForm.format(sheader.getSysTmstmp())); i++;
			pstmt.setString(i, msgDttmForm.format(loggingDate)); i++;
	
			pstmt.setString(i, errorLog.getTrxDt()); i++;
			pstmt.setString(i, errorLog.getBizDt()); i++;
			pstmt.setString(i, ""); i++;
			pstmt.setString(i, dateForm.format(loggingDate)); i++;
			pstmt.setString(i, dttmForm.format(loggingDate)); i++;
			
			// TRX_ELAPSED_MILLS here is now minus the endpoint start time computed above, not a
			// trace context time.
			pstmt.setLong(i, endpointElapsedTime); i++;
			pstmt.setString(i, ""); i++;
			pstmt.setString(i, ""); i++;
			pstmt.setString(i, ""); i++;
			pstmt.setString(i, ""); i++;
			
			pstmt.setString(i, ""); i++;
			pstmt.setBigDecimal(i, BigDecimal.ZERO); i++;
			
			// ERR_CD is the header's message code cut to 9 by substrbForDB.
			pstmt.setString(i, substrbForDB(sheader.getMessageCode(), 0, LEN_ERR_C)); i++;
			
			
			// Only the first error message is used, as its code, a newline, then its detail
			// message.
			StringBuilder errMsgCtt  = new StringBuilder();
			if(sheader.getErrorMessageCnt() > 0){	
				CbbMessage errorMsg = sheader.getErrorMessages().get(0);
				errMsgCtt.append(errorMsg.getMessageCode());
				errMsgCtt.append("\n").append(errorMsg.getDetailMessage());
			}
			
			String strErrMsgCtt = errMsgCtt.toString();
			// With no error messages the builder stays empty and ERR_MSG_CTT is written as NULL
			// rather than an empty string.
			if(strErrMsgCtt.length() > 0){
				pstmt.setString(i, substrbForDB(strErrMsgCtt, 0, LEN_USER_ERR_MSG_CTNT)); i++;
			} else {
				pstmt.setNull(i, Types.VARCHAR); i++;
			}

			// Stack trace of the cause unwrapped by getErrorStackTrace, cut to 4000 by
			// substrbForDB.
			pstmt.setString(i, substrbForDB(getErrorStackTrace(th), 0, LEN_ERR_OCCR_INF_CTNT)); i++;
			
			// getSqlErrorCode returns "" when the root cause is not an SQLException, which is
			// stored as NULL.
			String sqlErrorCd = getSqlErrorCode(th);
			if(StringUtils.hasLength(sqlErrorCd)){
				pstmt.setString(i, sqlErrorCd); i++;
			} else {
				pstmt.setNull(i, Types.VARCHAR); i++;
			}
			
			pstmt.executeUpdate();
		} catch (Exception e) {
			if (e instanceof SQLException) {
				if(SqlExceptionTranslator.isDuplicatedKeyException(datasource, (SQLException)e)){
					String errMsg = String.format("BXM_LOG_ERR duplicate global id error! GUID[%s], LINK_SEQ[%d], Table Date[%d]"
							, sheader.getGuid()
							, systemCommon.getLinkCallSeq()
							, day
							);
					// Only the duplicate case is also written to the system log before rethrowing.
					LogUtils.getSystemlogLogger().error(errMsg);
					throw new DefaultRuntimeException("BXME30000", errMsg, e);
				}
			}
			String errMsg = String.format("BXM_LOG_ERR insert error! GUID[%s], LINK_SEQ[%d], Table Date[%d]"
					, sheader.getGuid()
					, systemCommon.getLinkCallSeq()
					, day
					);
			throw new DefaultRuntimeException("BXME30000", errMsg, e);
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ignored) {
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (Exception ignored) {
				}
			}
		}
		
	}
	
	/**
	 * Fails with BXME30000 and a message naming the first missing piece: system common, then
	 * SVC_PARAM, then TRX_LOG.
	 */
	private static void validateBeforeInsertAppLogEr(CbbServiceHeaderImpl sheader) {
		DefaultAssert.notNull(sheader, "ERRLOG INSERT ERROR : Header is NULL");

		DefaultSystemCommonImpl systemCommon = sheader.getSystemCommon();
		
		CbbControlParametersImpl ctrlParam = (CbbControlParametersImpl) sheader.getDataContainer(CbbDataContainerScope.ONE_DEPTH)
				.get(CbbDataContainerDefinition.BXM_SVC_PARAM);
		
		DefaultTrxLog trxLog = (DefaultTrxLog) sheader.getDataContainer(CbbDataContainerScope.ONE_DEPTH)
				.get(CbbDataContainerDefinition.BXM_TRX_LOG);

		if(systemCommon == null){
			throw new DefaultRuntimeException("BXME30000", "ERRLOG INSERT ERROR : SYSTEM_COMMON IS NULL");
		}
		
		if(ctrlParam == null){
			throw new DefaultRuntimeException("BXME30000", "ERRLOG INSERT ERROR : SVC_PARAM IS NULL");
		}

		if(trxLog == null){
			throw new DefaultRuntimeException("BXME30000", "ERRLOG INSERT ERROR : TRX_LOG IS NULL");
		}
	}

	/**
	 * Unwraps at most one level, and only for NestedCheckedException or NestedRuntimeException
	 * with a cause; any other throwable prints its own trace.
	 */
	private static String getErrorStackTrace(Throwable th) {
		Throwable rootCause = th;
		if (th != null
				&& (th instanceof NestedCheckedException
				|| th instanceof NestedRuntimeException)
				&& th.getCause() != null) {
			rootCause = th.getCause();
		}

		StringWriter swriter = new StringWriter();
		PrintWriter writer = new PrintWriter(swriter, true);
		rootCause.printStackTrace(writer);
		return swriter.toString();
	}

	/**
	 * Example: a root SQLException with error code 1 and message "ORA-00001: ..." gives
	 * "ORA-00001"; the same exception with another message prefix gives "1".
	 */
	private static String getSqlErrorCode(Throwable th) {
		String sqlErrorCode = "";

		Throwable rootCause = getRootCause(th);
		if (rootCause instanceof SQLException) {
			SQLException se = (SQLException) rootCause;
			sqlErrorCode = String.format("%d", se.getErrorCode());

			// getMessage() may return null for some SQLExceptions; such a one keeps the numeric code.
			if (se.getMessage() != null && se.getMessage().startsWith("ORA-")) {
				String[] exceptionMessages = se.getMessage().split(":");
				sqlErrorCode = exceptionMessages[0];
			}
		}

		return sqlErrorCode;
	}

	/**
	 * Returns the deepest cause, or th itself when it has no cause.
	 */
	private static Throwable getRootCause(Throwable th) {
		Throwable rootCause = th;
		Throwable cause = th.getCause();
		// Stops when a cause returns itself, so a self-referencing throwable does not loop
		// forever.
		while (cause != null && cause != rootCause) {
			rootCause = cause;
			cause = cause.getCause();
		}
		return rootCause;
	}

	/**
	 * Delegates to DefaultSystemUtils; callers pass the column limits above as byteLen.
	 */
	private static String substrbForDB(String str, int beginIndex, int byteLen) {
		return DefaultSystemUtils.substrbForDB(str, beginIndex, byteLen);
	}
	
	/**
	 * Public error logging entry that returns silently when logging is disabled or the header or
	 * datasource is null, and writes nothing when the header has no system common.
	 */
	public static void insertAppLogEr(DataSource datasource, CbbServiceHeaderImpl sheader, long requestTime, long elapsedTime, Throwable th) {
		boolean createApplogtx = Boolean.parseBoolean(DefaultConfig.get("bxm.dft.system.create.trxlog", "true"));
		if (!createApplogtx) {
    		logger.debug("error log is skipped. {}:{}", "bxm.dft.system.create.trxlog", createApplogtx);
			return;
		}
		
		if (sheader == null || datasource == null ) {
			logger.debug("Fail to write error log. not enough infomation. header [{}], dataSource [{}]", sheader, datasource);
			return;
		}
	
		DefaultSystemCommonImpl systemCommon = sheader.getSystemCommon(); 
		if (systemCommon != null) {
			
			// Stores the caller's elapsed time on the system common before the row is built.
			systemCommon.setEndpointElapsedTime(elapsedTime);

			CbbControlParametersImpl cntlParam = (CbbControlParametersImpl)sheader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).get(CbbDataContainerDefinition.BXM_SVC_PARAM);			
			// A missing SVC_PARAM is replaced by one with service code "ENDPOINT" so validation
			// passes and TRX_CD is not null.
			if(cntlParam == null){
				logger.debug("DataContainer SVC_PARAM is not existed. SVC_PARAM is created now.");
				cntlParam = new CbbControlParametersImpl();
				cntlParam.setSrvcCd("ENDPOINT");
				sheader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).put(CbbDataContainerDefinition.BXM_SVC_PARAM, cntlParam);
			}
			DefaultTrxLogImpl trxLog = (DefaultTrxLogImpl)sheader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).get(CbbDataContainerDefinition.BXM_TRX_LOG);			
			// A freshly created record carries none of the values initTrxLog would set, so node
			// name and dates in the error row come from an empty record.
			if(trxLog == null){
				logger.debug("DataContainer TRX_LOG is not existed. BXM_TRX_LOG is created now.");
				trxLog = new DefaultTrxLogImpl();
				// Put into ONE_DEPTH, like initTrxLog, where validation looks it up.
				sheader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).put(CbbDataContainerDefinition.BXM_TRX_LOG, trxLog);
			}
			
			// The same record is registered as BXM_ERR_LOG in the default scope, which is where
			// the private insertAppLogEr reads it.
			sheader.getDataContainer().put(CbbDataContainerDefinition.BXM_ERR_LOG, trxLog);	
			insertAppLogEr(datasource, sheader, th);
		}
	}

	
	public CbbTrxLogTrace() {

	}
}
