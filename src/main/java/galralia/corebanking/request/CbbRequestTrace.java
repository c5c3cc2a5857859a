/*
 * Records transmitted request and response messages in two ways: a text I/O message log and, for
 * responses when the configuration allows, an "image" row in a per-day database table. Each trace
 * method reads control parameters from the service header's data container and sends FLD messages
 * to writeMessageLog. Only the response path reaches insertImgLog. That method builds the row
 * through checkDuplicatedAndInsertTranILog, retries with a fresh GUID on a duplicate-key error,
 * and otherwise falls back to appending the raw bytes to a dated file through writeImageLogInFile.
 */
package galralia.corebanking.request;

import galralia.corebanking.context.control.CbbControlParametersImpl;
import galralia.corebanking.context.impl.CbbMessage;
import galralia.corebanking.context.impl.CbbServiceHeaderImpl;
import galralia.corebanking.defs.CbbDataContainerDefinition;
import galralia.corebanking.defs.CbbDataContainerScope;
import galralia.corebanking.utils.CbbGuidGenUtils;

import bxm.common.logging.ApplicationLogLevel;
import bxm.common.util.DateUtils;
import bxm.common.util.LogUtils;
import bxm.common.util.StringUtils;
import bxm.common.util.ThreadSafeDecimalFormat;
import bxm.common.util.ThreadSafeSimpleDateFormat;
import bxm.context.das.SqlExceptionTranslator;
import bxm.dft.common.config.DefaultConfig;
import bxm.dft.util.BusinessDate;
import bxm.request.CannotCreateImageLoggingException;
import bxm.request.ContextHeader;
import bxm.request.EnableDomainContextHeader;
import bxm.request.RequestTrace;
import bxm.request.ResolvedRequest;
import bxm.request.ResolvedResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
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

/**
 * Image 로깅을 담당한다. 
 * Image 로깅이란 송수신되는 전문을 DB에 기록하는 것이다.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CbbRequestTrace implements RequestTrace {
	
	// Table name prefix; a two-digit day of month is appended to it, so rows for day 3 go to
	// BXM_LOG_IMG_03.
	private static final String INSERT_ILOG_SQL_FRAG = "INSERT INTO BXM_LOG_IMG_";
	// Column list and placeholders for the 19 parameters bound in
	// checkDuplicatedAndInsertTranILog; the parameter indexes used there follow this column order.
	private static final String INSERT_BLOB_ILOG_SQL = " ( GUID, MSG_INOUT_CD, TRX_CD, NODE_NAME, CONTAINER_NM, CONTEXT_NM  , BXM_APP_ID, SVC_NM, OP_NM, OMM_FQN, LOG_OCCUR_DTTM  , MSG_ENCODING_CD, MSG_TYPE_CD, MSG_LEN, MSG_DATA  , DUP_GUID, ERR_CD, ERR_MSG_CTT, DOMAIN_ID)  VALUES( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	// Name of the JVM system property that holds the directory for the fallback image log files.
	private static final String IMAGE_LOG_FILE_PATH = "image.log.file.path";
	
	
    // Pads the day of month to two digits so it forms the table suffix.
    private ThreadSafeDecimalFormat dForm = new ThreadSafeDecimalFormat("00");
    // Format of the LOG_OCCUR_DTTM value, with millisecond precision.
    private ThreadSafeSimpleDateFormat logOccurDttmForm = new ThreadSafeSimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	// Byte cap on the ERR_MSG_CTT stream; longer error texts are cut at this many bytes.
	private static final int MAX_ERR_MSG_LEN = 4000;
	
	private Logger logger = LoggerFactory.getLogger(CbbRequestTrace.class);

	// Health-check requests return true at once, before any validation. A request that lacks the
	// datasource, header or a non-empty message makes this method throw, whereas the response path
	// returns false. Only FLD messages reach the I/O log, and no database image row is written for
	// requests.
	@Override
	public boolean traceRequestMessage(
			DataSource datasource, 
			ResolvedRequest request,
			byte[] message) {
		// Health checks are let through before the null checks below, so a health-check request
		// with missing parts still succeeds.
		if (request != null && request.healthCheckTran) {
			return true;
		}

		if (datasource == null || request == null || message == null || message.length <= 0 || request.header == null) {
			logger.error(
					"can not tran request image logging for insufficient information. datasource's isNull : [{}], ResolvedRequest's isNull : [{}], message byte array's isNull : [{}], message.length : [{}], request.header's isNull : [{}]",
					new Object[] {datasource==null,request==null,message==null,message!=null?message.length:"Na",request!=null?(request.header!=null):"false"}
					);
			String errMsg = String.format("can not tran request image logging for insufficient information.");
			throw new CannotCreateImageLoggingException(errMsg);
		}
		
		// The header is assumed to be a CbbServiceHeaderImpl; any other header type fails here
		// with a ClassCastException.
		CbbServiceHeaderImpl sheader = (CbbServiceHeaderImpl)request.header;
		CbbControlParametersImpl cntlParam = null;
		if (sheader.getDataContainer() != null) {
			sheader.getSystemCommon();
			// Service-level control parameters decide whether writeMessageLog prints the message;
			// when the header has no data container they stay null and the global I/O flag
			// applies.
			cntlParam = (CbbControlParametersImpl)sheader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).get(CbbDataContainerDefinition.BXM_SVC_PARAM);
		}
		
		try {
			// FLD 타입의 메시지만 로깅한다.
			if (request.messageType == MessageType.FLD) {
				writeMessageLog(message, "I", cntlParam, request.encoding, sheader, request.getExistingException());
			}
		} catch (UnsupportedEncodingException e) {
			// An unknown encoding name only produces a warning; the trace still reports success.
			logger.warn("Request message can not write to message log. GUID : [{}]", sheader.getGuid());
		}
		return true;
	}
	
	// Builds and runs one INSERT for the image log and rethrows any failure so insertImgLog can
	// pick between the duplicate-key retry and the file fallback. A null or blank field is stored
	// as "Na". The connection and statement are always closed in the finally block, and errors
	// from closing are ignored.
	private void checkDuplicatedAndInsertTranILog(
			CbbServiceHeaderImpl sheader,
			DataSource datasource,
			BusinessDate bizDate,
			ResolvedRequest request,
			ResolvedResponse response,
			byte[] message,
			String guid,
			String inoutCd,
			String dupGuid) throws Exception {
		
		Connection con = null;
		PreparedStatement pstmt = null;
		long loggingTime = System.currentTimeMillis();
		String query = null;
		
		//그룹사 코드
		String domainId = "DEFAULT";
		if(sheader instanceof EnableDomainContextHeader){
			domainId = ((EnableDomainContextHeader)sheader).getDomainId();
		}
		
		// By default 8000 bytes of the message are stored. A digit-only config value replaces
		// this, and "-1" means the whole message; any other value keeps 8000.
		int maxMsgLen = 8000;
		String maxMsgLenStr = DefaultConfig.get("bxm.dft.system.max.image.logging.len");
		if(StringUtils.isDigit(maxMsgLenStr) || "-1".equals(maxMsgLenStr)){
			maxMsgLen = Integer.parseInt(maxMsgLenStr);
		}
		logger.debug("Max message length for Image logging is set. Length: [{}]", maxMsgLen);
		try {
			// When an exception is already attached to the request, the header's error code and
			// messages are written at trace level before the insert.
			if (request.getExistingException()!=null){
				logger.trace(" exception {}", request.getExistingException().getMessage(), request.getExistingException());
				logger.trace(" header error code {}", sheader.getMessageCode());
				for (int i = 0; i < sheader.getMessages().size(); i++) {
					logger.trace(" header error message {}", sheader.getMessages().get(i));
				}
				for (int i = 0; i < sheader.getDetailMessages().size(); i++) {
					logger.trace(" header error detail message {}", sheader.getDetailMessages().get(i));
				}
			}
			
			con = datasource.getConnection();
			// The day comes from the business date string from index 6 onward, so an eight-digit
			// yyyyMMdd value ending in 15 gives 15. Without a business date the current day of
			// month in the default locale is used.
			int day = (bizDate != null) ? Integer.parseInt(bizDate.getBizDt().substring(6)) : new GregorianCalendar(Locale.getDefault()).get(Calendar.DAY_OF_MONTH);
			
			query = new StringBuilder()
				.append(INSERT_ILOG_SQL_FRAG)
				.append(dForm.format(day))
				.append(INSERT_BLOB_ILOG_SQL)
				.toString();
			
			pstmt = con.prepareStatement(query);

			pstmt.setString(1, StringUtils.hasText(guid) ? guid : "Na");
			pstmt.setString(2, inoutCd);
			pstmt.setString(3, StringUtils.hasText(sheader.getSrvcCd()) ? sheader.getSrvcCd() : "Na");
			pstmt.setString(4, StringUtils.hasText(request.nodeName) ? request.nodeName : "Na");
			pstmt.setString(5, StringUtils.hasText(request.containerName) ? request.containerName : "Na");
			pstmt.setString(6, StringUtils.hasText(request.contextName) ? request.contextName : "Na" );
			pstmt.setString(7, (request.application != null && StringUtils.hasText(request.application.getApplicationName())) ? request.application.getApplicationName() : "Na");
			pstmt.setString(8, (request.service != null && StringUtils.hasText(request.service.getServiceName())) ? request.service.getServiceName() : "Na");
			pstmt.setString(9, (request.serviceOperation != null && StringUtils.hasText(request.serviceOperation.getOperationName())) ? request.serviceOperation.getOperationName() : "Na");
			// The OMM class name comes from the request data for "I" rows and from the response
			// data for any other code, and is "Na" when that object is null.
			Object omm = "I".equals(inoutCd) ? request.requestData : (response != null ? response.responseData : null);
			pstmt.setString(10, omm != null ? omm.getClass().getName() : "Na");
			
			pstmt.setString(11, logOccurDttmForm.format(new java.util.Date(loggingTime)));
			
			// Encoding and message length are recorded only for FLD messages; other types get a
			// NULL encoding and a length of 0.
			if (MessageType.FLD == request.messageType) {
				String encoding = StringUtils.hasText(request.encoding) ? request.encoding : "UTF-8";
				pstmt.setString(12, encoding);
			} else {
				pstmt.setNull(12, Types.VARCHAR);
			}
			
			String msgTypeCd = request.messageType.toString();
			pstmt.setString(13, msgTypeCd);
			
			if (MessageType.FLD != request.messageType)
			{
				pstmt.setLong(14, 0);
			}
			else
			{
				pstmt.setLong(14, message.length);
			}
    		
    		// ByteArrayInputStream clamps the length to the array size, so with the default of
    		// 8000 a 3000-byte message is stored whole and a 12000-byte one keeps its first 8000
    		// bytes.
    		if(maxMsgLen == -1)
    		{
    			pstmt.setBinaryStream(15, new ByteArrayInputStream(message));
    		}
    		else
    		{
    			pstmt.setBinaryStream(15, new ByteArrayInputStream(message, 0, maxMsgLen));
    		}
    		
    		// PK 중복 발생시 DUP_GUID 에 연관글로벌 ID 를 설정
    		if(StringUtils.hasText(dupGuid)){
    			pstmt.setString(16, dupGuid);
    		}else{
    			pstmt.setNull(16, Types.VARCHAR);
    		}
    		
    		// 에러 발생시 에러 코드와 에러 내용을 입력한다.
    		if (( StringUtils.hasText(sheader.getMessageCode()) )
    				&& ( sheader.getErrorMessageCnt() > 0 ))
    		{
    			pstmt.setString(17, sheader.getMessageCode());
    			CbbMessage errorMsg = sheader.getErrorMessages().get(0);
    			
    			StringBuilder errMsgCtt = new StringBuilder();
    			errMsgCtt.append(errorMsg.getMessage());
    			errMsgCtt.append("\n");
    			errMsgCtt.append(errorMsg.getDetailMessage());
    			String strErrMsgCtt = errMsgCtt.toString();
    			
    			if (strErrMsgCtt.length() > 0)
                {
	    			// The text is turned into bytes with the platform default charset and read
	    			// back through a reader with the same charset, capped at MAX_ERR_MSG_LEN
	    			// bytes.
	    			byte[] bytesToWrite = strErrMsgCtt.getBytes();
	    			pstmt.setCharacterStream(18, new InputStreamReader(new ByteArrayInputStream(bytesToWrite, 0, MAX_ERR_MSG_LEN)));
                }
    			else
                {
    				pstmt.setNull(18, Types.VARCHAR);
                }
    		}
    		else
            {
    			pstmt.setNull(17, Types.VARCHAR);
                pstmt.setNull(18, Types.VARCHAR);
            }
    		pstmt.setString(19, domainId);
    		pstmt.executeUpdate();
		} catch (Exception e) {
			// The failure is logged with the header and routing fields and the generated SQL, then
			// rethrown so the caller can inspect the SQLException.
			logger.error("request tran[{}/{}/{}/{}/{}/{}/{}/{}/{}] for [{}] image logging is failed.", 
					new Object[] {
					sheader!=null?sheader.getGuid():"Na",
					sheader!=null?sheader.getSrvcCd():"Na",
					request!=null?request.nodeName:"Na",
					request!=null?request.containerName:"Na",
					request!=null?request.contextName:"Na",
					request!=null?(request.application!=null?request.application.getApplicationName():"Na"):"Na",
					request!=null?(request.service!=null?request.service.getServiceName():"Na"):"Na",
					request!=null?(request.serviceOperation!=null?request.serviceOperation.getOperationName():"Na"):"Na",
					query,
					inoutCd=="I"?"Input":"Output",
					e});
			throw e;
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
				}
			}
			
			if (con != null) {
				try {
					con.close();
				} catch (Exception e) {
				}
			}
		}		
	}

	/**
	 * 전문 Tran 로깅을 수행한다.
	 * 
	 * @param reqDatab
	 * @param encoding
	 * @param cheader
	 * @param error
	 * @throws UnsupportedEncodingException
	 */
	protected void writeMessageLog(
			byte[] reqDatab, 
			String ioFlag,
			CbbControlParametersImpl cntlParam,
			String encoding,
			ContextHeader cheader, 
			Throwable error		// 송수신시 예외 발생시 항상 기록한다. 
		) throws UnsupportedEncodingException {
		
		if (error != null) {
			if (reqDatab != null) {
				LogUtils.getIOMessageLogger().debug("[{}]{}", new Object[] {ioFlag,  new String(reqDatab, encoding)});
			} else {
				LogUtils.getIOMessageLogger().debug("[{}]{}", new Object[] {ioFlag,  ""});
			}
			return;
		}
		
		// Global default; it is replaced below whenever the control parameters resolve a log level
		// for this header.
		boolean writeFlag = LogUtils.isWritingIOMessage();
		ApplicationLogLevel appliedLogLevel = null;
		if (cntlParam != null) {
			appliedLogLevel = cntlParam.getAppliedLogLevel(cheader);
		}

		// 서비스별로 설정된 입출력 로깅 레벨을 확인한다.
		if (appliedLogLevel != null) {
			// Levels at or below DEBUG turn writing on and any higher level turns it off, so a
			// service setting wins over the global flag in both directions.
			if (appliedLogLevel.level() <= ApplicationLogLevel.DEBUG.level()) {
				writeFlag = true;
			} else {
				writeFlag = false;
			}
		}
			
		logger.debug("io message write flag [{}], serviceOperation's log level [{}], writeFlag [{}]", 
				new Object[] { 
					LogUtils.isWritingIOMessage(),
					appliedLogLevel,
					writeFlag});

		if (writeFlag) {
			LogUtils.getIOMessageLogger().info("[{}]{}", new Object[] {ioFlag,  new String(reqDatab, encoding)});
		}
		
	}

	// Unlike the request path, missing parts only log a warning and return false. The FLD I/O log
	// is decoded with the request's encoding because the response carries none. The database image
	// row is written only when bxm.dft.system.output.image.logging is "true", and a
	// CannotCreateImageLoggingException from insertImgLog leaves this method uncaught.
	@Override
	public boolean traceResponseMessage(
			DataSource datasource,
			ResolvedRequest request, ResolvedResponse response,
			byte[] message) {
		if (datasource == null || request == null || message == null || message.length <= 0 || request.header == null || response == null || response.header == null) {
			logger.warn("can not tran response image logging for insufficient information. [{}]//[{}]/[{}][{}][{}]",
					new Object[] {datasource, request,message!=null?message.length:"Na",request!=null?(request.header!=null):"false",response!=null?(response.header!=null):"false"});
			return false;
		} 
		
		// The response header, not the request header, supplies the GUID and the error fields for
		// the image row.
		CbbServiceHeaderImpl sheader = (CbbServiceHeaderImpl)response.header;
		CbbControlParametersImpl cntlParam = null;
		if (sheader.getDataContainer() != null) {
			sheader.getSystemCommon();
			cntlParam = (CbbControlParametersImpl)sheader.getDataContainer(CbbDataContainerScope.ONE_DEPTH).get(CbbDataContainerDefinition.BXM_SVC_PARAM);
		}

		try {
			// FLD 타입의 메시지만 로깅한다.
			if (response.messageType == MessageType.FLD) {
				writeMessageLog(message, "O", cntlParam, request.encoding, sheader, response.getExistingException());
			}
		} catch (UnsupportedEncodingException e) {
			logger.warn("Response message can not write to message log. GUID : [{}]", sheader.getGuid());
		}
		
		// 설정에 따라 출력 이미지 로깅을 수행한다.
		boolean outputImgLogging = Boolean.parseBoolean(DefaultConfig.get("bxm.dft.system.output.image.logging","false"));
		
		if(outputImgLogging){
			logger.debug("Start to insert output msg data. GUID: [{}]", new Object[]{sheader.getGuid()});
	    	insertImgLog(datasource, sheader, request, response, message, "O");
		}

		return true;
	}
	
	// Large messages take the same path as ordinary requests.
	@Override
	public boolean traceLargeRequestMessage(
			DataSource datasource, 
			ResolvedRequest request,
			byte[] message) {
		return traceRequestMessage(datasource, request, message);
	}

	// Large responses take the same path as ordinary responses.
	@Override
	public boolean traceLargeResponseMessage(
			DataSource datasource,
			ResolvedRequest request, ResolvedResponse response,
			byte[] message) {
		return traceResponseMessage(datasource, request, response, message);
	}

	/**
	 * 이미지 로그 데이터 삽입 실행
	 * 
	 * @param datasource 데이터소스
	 * @param sheader 도메인헤더
	 * @param request 맵핑 요청객체
	 * @param response 응답객체
	 * @param message 메세지
	 * @param inoutType 수신표시 기호 (I : 입력, O : 출력)
	 */
	private void insertImgLog(
			DataSource datasource,
			CbbServiceHeaderImpl sheader,
			ResolvedRequest request,
			ResolvedResponse response,
			byte[] message, 
			String inoutType) {
	
	
		// default 년월일 설정
		BusinessDate bizDate = null;
		// The business date is read from the request header's container; when it is null, the
		// insert falls back to the current day of month for the table suffix.
		if (request.header.getDataContainer() != null) {
			bizDate = (BusinessDate)request.header.getDataContainer().get(CbbDataContainerDefinition.BXM_BIZ_DATE);
		}

		// 전문에서 추출된 global transaction id 정보가 없는 경우 자동으로 생성한다.
		if (!StringUtils.hasText(sheader.getGuid())) {
			// A missing GUID is generated and written back into the header, so later users of the
			// header see the new value.
			String newGuid = CbbGuidGenUtils.generateInitialGuid();
			logger.debug("global id is not exist. New global id is created. header globalId [{}], new [{}]", new Object[] {sheader.getGuid(), newGuid});
			sheader.setGuid(newGuid);
		}
		
		String guid = sheader.getGuid();
		try {
			checkDuplicatedAndInsertTranILog(sheader, datasource, bizDate, request, response, message, guid, inoutType, null);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			String errMsg = "";
			String dupGuid = "";

			// On a duplicate key, one retry is made with a fresh GUID and the old one passed as
			// DUP_GUID. A CannotCreateImageLoggingException naming both GUIDs is then thrown
			// whether or not the retry worked, and a retry failure is only logged.
			if (e instanceof SQLException && SqlExceptionTranslator.isDuplicatedKeyException(datasource, (SQLException) e)) {
				logger.debug("Image Logging GLOB_ID and MSG_INOUT_CD duplicated. Retry Image Logging Process");
				try {
					dupGuid = sheader.getGuid();
					guid = CbbGuidGenUtils.generateInitialGuid();					
					checkDuplicatedAndInsertTranILog(sheader, datasource, bizDate, request, response, message, guid, inoutType, dupGuid);
				} catch (Exception ie) {
					logger.error("request duplication guid tran[{}/{}/{}/{}/{}/{}/{}] for [{}] image logging is failed.", 
							new Object[] {
							sheader!=null?sheader.getSrvcCd():"Na",
							request!=null?request.nodeName:"Na",
							request!=null?request.containerName:"Na",
							request!=null?request.contextName:"Na",
							request!=null?(request.application!=null?request.application.getApplicationName():"Na"):"Na",
							request!=null?(request.service!=null?request.service.getServiceName():"Na"):"Na",
							request!=null?(request.serviceOperation!=null?request.serviceOperation.getOperationName():"Na"):"Na",
							inoutType=="I"?"Input":"Output",
							ie});
				}
				
				errMsg = String.format("image log guid duplicated, new[%s], type[%s], dup[%s]", guid, (inoutType=="I"?"Input":"Output"), dupGuid);
				throw new CannotCreateImageLoggingException(errMsg, e);
			}
			
			// Any other failure writes the raw message to a file; the method then returns normally
			// unless the file write itself fails.
			errMsg = String.format("Image logging is failed. guid[%s], type[%s]", guid, (inoutType=="I"?"Input":"Output"));
			
			try{
				// DB 로깅 실패 시 파일에 기록한다.
				logger.error("DB Image logging is failed. Retry file image Logging.");
				writeImageLogInFile(message);
			}catch(IOException ie){
				logger.error(ie.getMessage(), ie);
				throw new CannotCreateImageLoggingException(errMsg, ie);
			}
		} 
	}
		
	// Appends a newline and then the raw message bytes to image_<current date>.log under the
	// directory named by the system property, creating missing parent directories. With the
	// property unset the method returns without writing, so a database failure is then recorded
	// only in the error log.
	private void writeImageLogInFile(byte[] message) throws IOException {
		OutputStream out = null;
		
		// 이미지로깅 파일저장 디렉토리패스 설정
		String filePath = System.getProperty(IMAGE_LOG_FILE_PATH);
		if(!StringUtils.hasLength(filePath))
			return;
		
		// 날짜를 포함한 파일명 설정
		StringBuffer sb = new StringBuffer();
		sb.append(filePath).append("/").append("image_").append(DateUtils.getCurrentDate(2)).append(".log");
		
		try {
			// 파일이 존재하는지 유무에 따라 로직이 분기됨.
			File file = new File(sb.toString());
			// An existing path must be a writable regular file; otherwise an IOException is raised
			// and the caller turns it into a CannotCreateImageLoggingException.
			if(file.exists()){
				if (file.isDirectory()) {
	                throw new IOException("File '" + file + "' exists but is a directory");
	            }
	            if ( !file.canWrite()) {
	                throw new IOException("File '" + file + "' cannot be written to");
	            }
	        } else {
	            File parent = file.getParentFile();
	            if (parent != null) {
	            	// 지정된 디렉토리 하위트리 생성
	                if (!parent.mkdirs() && !parent.isDirectory()) {
	                    throw new IOException("Directory '" + parent + "' could not be created");
	                }
	            }
	        }
			// out 객체 생성
			out = new FileOutputStream(file, true);
			
			// 이미지 로그 파일을 조회하기 쉽게 개행 문자 입력
			out.write("\n".getBytes());
			// 메세지 입력
			out.write(message);
			out.close();
		} finally {
			if(out != null){
				out.close();
			}
		}
	}
}
