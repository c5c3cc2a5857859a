package galralia.corebanking.message;

import bxm.common.util.Assert;
import bxm.common.util.StringUtils;
import bxm.instance.message.DatabaseMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Database based attribute message,
 * loaded from the multi-language translation table.
 *
 */
public class CbbDataBaseAtrbtMessage extends DatabaseMessage {

    /** Logger */
    private Logger logger = LoggerFactory.getLogger(CbbDataBaseAtrbtMessage.class);
    /**
     * Separates a translation kind from the key in a message code, e.g. "ACCT#01" gives kind
     * "ACCT" and key "01".
     */
    private static final String TYPE_DELIMETER = "#";

    private final String AT_QUERY =
    	"SELECT TRNSFR_ORIGIN_KEY_VAL,TRNSFR_RSLT_VAL,LNG_CD FROM cm_mlt_lng_trnsltn_d\n" +
    	"WHERE TRNSFR_ORIGIN_KEY_VAL = ? AND LNG_CD = ?";
    /**
     * Same as AT_QUERY but also narrowed by translation kind, for codes that contain the
     * delimiter.
     */
    private final String AT_QUERY2 =
    	"SELECT TRNSFR_ORIGIN_KEY_VAL,TRNSFR_RSLT_VAL,LNG_CD FROM cm_mlt_lng_trnsltn_d\n" +
    	"WHERE TRNSFR_KND_CD = ? AND TRNSFR_ORIGIN_KEY_VAL = ? AND LNG_CD = ?";

    /** Locale */
	protected Locale locale;
    /** message code */
    protected String msgCode;
    /** language code */
    protected String lngCd;
    /** message contents in basic */
    protected String msgCn; // basic message
    /** MessageFormat of message contents in basic */
    protected MessageFormat msgCnFormat = null;

    /**
     * language code <br>
     *
     * @return language code(ISO639)
     */
    public String getLngCd() {
        return lngCd;
    }

    /*
     * @param lngCd language code to set
     * @see bxm.instance.message.TransferableMessage#setLngCd(java.lang.String)
     */
    public void setLngCd(String lngCd) {
        this.lngCd = lngCd;
    }

    /*
     * @return message code
     * @see bxm.instance.message.Message#getCode()
     */
    public String getCode() {
        return msgCode;
    }

    /*
     * @param code message code to set
     * @see bxm.instance.message.Message#setCode(java.lang.String)
     */
    public void setCode(String code) {
        this.msgCode = code;
    }

    /*
     * @return message type
     * @see bxm.instance.message.Message#getType()
     */
    public String getType() {
        // Assumes the code has at least two characters; a shorter code throws
        // StringIndexOutOfBoundsException.
        return msgCode.substring(1, 2); // second character of the message code
    }

    /*
     * @return message title
     * @see bxm.instance.message.Message#getTitle()
     */
    public String getTitle() {
        return "";
    }

    /*
     * @return basic message
     * @see bxm.instance.message.Message#getBasicMessage()
     */
    @Override
    public String getBasicMessage() {
        return msgCn;
    }

    /*
     * @param basicMessage basic message.
     * @see bxm.instance.message.Message#setBasicMessage(java.lang.String)
     */
    public void setBasicMessage(String basicMessage) {
        this.msgCn = basicMessage;
    }

    /*
     * @return detail message
     * @see bxm.instance.message.Message#getDetailMessage()
     */
    @Override
    public String getDetailMessage() {
        return null;
    }

    /*
     * @return basic message format
     * @see bxm.instance.message.Message#getBasicMessageFormat()
     */
    public MessageFormat getBasicMessageFormat() {
        return msgCnFormat;
    }

    /*
     * @param messageFormat basic message format to set
     * @see bxm.instance.message.Message#setBasicMessageFormat(java.text.MessageFormat)
     */
    public void setBasicMessageFormat(MessageFormat messageFormat) {
        this.msgCnFormat = messageFormat;
    }

    /*
     * @return detail message format
     * @see bxm.instance.message.Message#getDetailMessageFormat()
     */
    public MessageFormat getDetailMessageFormat() {
        return null;
    }

    /**
     * get Locale
     * @return locale
     *
     */
    public Locale getLocale() {
		return locale;
	}

    /**
     * set Locale
     * @param locale locale to set
     *
     */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Leaves msgCode null, so getType and the lookups need setCode first.
	 */
	public CbbDataBaseAtrbtMessage(){

	}

    /**
     * @param msgCode form message code
     */
    public CbbDataBaseAtrbtMessage(String msgCode){
        this(msgCode, null);
    }

    /**
     * @param msgCode form message code
     * @param locale locale
     */
    public CbbDataBaseAtrbtMessage(String msgCode, Locale locale){
        // The code doubles as the basic message until a translation is loaded, so callers still
        // get readable text on a miss.
        this(msgCode, locale, msgCode);
    }

	/**
	 * @param msgCode form message code
	 * @param locale locale
	 * @param msgCn basic message
	 */
	public CbbDataBaseAtrbtMessage(String msgCode, Locale locale,
			                   String msgCn){
        super();
        // Rejects null or blank codes before any field is set.
        Assert.hasText(msgCode, "message code can not be null or empty.");

        this.msgCode = msgCode;
        this.locale = locale;
        this.msgCn = msgCn;
    }

    /*
     * @param dataSource data source
     * @param locale locale
     * @return true, if the message was loaded
     * @see bxm.instance.message.DatabaseMessage#loadMessage(javax.sql.DataSource, java.util.Locale)
     */
    public boolean loadMessage(DataSource dataSource, Locale locale) {
    	logger.debug(
    			"CbbDataBaseMessage's loadMessage locale : {}",
    			locale);

    	// The passed locale replaces the one from construction; null falls back to the JVM
    	// default.
    	this.locale = locale;

    	if (this.locale == null) {
    		this.locale = Locale.getDefault();
    	}

    	List<String> langcds = listLanguageVariants(this.locale);

    	// #구분자를 이용한 type, code 정보 분리
    	boolean isType = msgCode != null && msgCode.indexOf(TYPE_DELIMETER) != -1 ;
    	String type = null;
    	String code = null;

    	if(isType){
        	int index = msgCode.indexOf(TYPE_DELIMETER);
        	type = msgCode.substring(0,index);
        	code = msgCode.substring(index+TYPE_DELIMETER.length());
    	}

    	// For each language, the kind-specific lookup is tried before the plain lookup on the
    	// whole code, so a kind match wins over a row keyed by the full code.
    	for(String langcd : langcds){

    		if(isType){
	        	// The original locale argument is passed, which may be null even though
	        	// this.locale was defaulted.
	        	if(loadMessageInternalByType(dataSource, type, code, langcd, locale)){
	              	return true;
	            }
    		}

    		if(loadMessageInternal(dataSource, langcd, locale)) {
    			return true;
    		}
    	}

        // On a miss msgCn keeps its earlier value, by default the code itself.
        return false;
    }

    /**
     * load message by message code<br>
     * @param dataSource data source
     * @param langcd language code
     * @param locale locale
     * @return return true, if success to load message.
     */
    private boolean loadMessageInternal(DataSource dataSource, String langcd, Locale locale){
    	logger.debug("loadMessageInternal :------------------------------- [{}]",langcd);
		Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        String sqlState = AT_QUERY;

        logger.debug("loadMessage SQL statement:  [{}]",sqlState);
        try {
            con = dataSource.getConnection();
            pstmt = con.prepareStatement(sqlState);
            pstmt.setString(1, msgCode);
            pstmt.setString(2, langcd);
            rset = pstmt.executeQuery();

            if (rset.next()) {
            	// Only the first matching row is used; nvl turns a null translation into an empty
            	// string, which still counts as found.
            	msgCn = StringUtils.nvl(rset.getString("TRNSFR_RSLT_VAL")); //속성 관련 메시지 content
            	logger.debug("msgCn:   [{}]",msgCn);

            	if (logger.isDebugEnabled()) {
                    logger.debug(
                        "{}/{}",
                        msgCode, msgCn
                        );
                }
                return true;
            } else {
            	if (logger.isDebugEnabled()) {
                    logger.debug(
                        "requested message [{}/{}/{}] is not found..",
                        sqlState,msgCode, langcd
                    );
                }
                return false;
            }
        } catch (Exception e) {
        	logger.warn(
                "load dbms message for [{}] failed.",
                msgCode, e
                );
        } finally {
            // Closed in reverse order of opening; close errors are ignored so the others still
            // close.
            if (rset != null) try {rset.close();} catch (Exception e) {}
            if (pstmt != null) try {pstmt.close();} catch (Exception e) {}
            if (con != null) try {con.close();} catch (Exception e) {}
        }
        return false;
    }

    /**
     * load message by translation kind (type) and code<br>
     * @param dataSource data source
     * @param type type part of the message code
     * @param code code part of the message code
     * @param langcd language code
     * @param locale locale
     * @return return true, if success to load message.
     *
     */
    private boolean loadMessageInternalByType(DataSource dataSource,
    								String type,
    								String code,
    								String langcd,
    								Locale locale){
    	logger.debug("loadMessageInternal :------------------------------- [{}]",langcd);
		Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        String sqlState = AT_QUERY2;

        logger.debug("loadMessage SQL statement:  [{}]",sqlState);
        try {
            con = dataSource.getConnection();
            pstmt = con.prepareStatement(sqlState);
            // The kind column is matched as the kind with "_NAME" appended, e.g. "ACCT" becomes
            // "ACCT_NAME".
            pstmt.setString(1, type+"_NAME"); // 번역 종류 코드는 TYPE_NAME 형식
            pstmt.setString(2, code);
            pstmt.setString(3, langcd);

            rset = pstmt.executeQuery();

            if (rset.next()) {
            	msgCn = StringUtils.nvl(rset.getString("TRNSFR_RSLT_VAL")); //속성 관련 메시지 content
            	logger.debug("msgCn:   [{}]",msgCn);

            	if (logger.isDebugEnabled()) {
                    logger.debug(
                        "{}/{}",
                        msgCode, msgCn
                        );
                }
                return true;
            } else {
            	if (logger.isDebugEnabled()) {
                    logger.debug(
                        "requested message [{}/{}/{}] is not found..",
                        sqlState,msgCode, langcd
                    );
                }
                return false;
            }
        } catch (Exception e) {
        	logger.warn(
                "load dbms message for [{}] failed.",
                msgCode, e
                );
        } finally {
            if (rset != null) try {rset.close();} catch (Exception e) {}
            if (pstmt != null) try {pstmt.close();} catch (Exception e) {}
            if (con != null) try {con.close();} catch (Exception e) {}
        }
        return false;
	}


    /**
     * 다국어 정보에서 선택할 LNG_CD를 처리한다.
     * @param locale locale
     * @return language codes to try
     *
     */
    private List<String> listLanguageVariants(Locale locale) {
        String langcd = locale.getLanguage();
        List<String> langcds = new ArrayList<String>(3);

        	langcds.add(0, langcd);

        return langcds;
    }


    @Override
    public String toString() {
        StringBuilder sbuff = new StringBuilder();
        sbuff.append("CbbDatabaseMessage [")
             .append(" msgCode=")
             .append(msgCode)
            .append(", locale=")
            .append(locale)
            .append(", msgCn=")
            .append(msgCn)
        ;

        sbuff.append("]");
        return sbuff.toString();
    }
}
