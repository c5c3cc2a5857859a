package galralia.corebanking.message;

import bxm.common.util.Assert;
import bxm.common.util.StringUtils;
import bxm.instance.message.DatabaseMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Database based message,
 * loaded from the message master table by message code, channel and language.
 */
public class CbbDataBaseMessage extends DatabaseMessage {

    /** Logger */
    private Logger logger = LoggerFactory.getLogger(CbbDataBaseMessage.class);

    /**
     * Only rows with active status '01' are returned; inactive messages read as not found.
     */
    private final String MSG_QUERY = "SELECT MSG_CD, MSG_CNTNT, TRTMNT_CNTNT, LNG_CD, ERR_LVL_CD FROM CM_MSG_M\n"
            + "WHERE MSG_CD = ? AND CHNL_DSCD = ? AND LNG_CD = ? AND ACTV_STS_CD = '01' ";

    /** Locale */
	protected Locale locale;
	/** message code */
	protected String msgCode;
	/** channel code */
    protected String chnlCode;

    /** language code */
    protected String lngCd;
    /** error level code */
    protected String errorLvlCd;
    /** message contents in basic */
    protected String msgCn; // basic message
    /** message contents in specific */
    protected String mngCn; // detail message
    /** MessageFormat of message contents in basic */
    protected MessageFormat msgCnFormat;
    /** MessageFormat of message contents in specific */
    protected MessageFormat mngCnFormat;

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
        // Requires a code of at least two characters or substring throws.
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

    public void setDetailMessage(String detailMessage) {
        this.mngCn = detailMessage;
    }

    /*
     * @return detail message
     * @see bxm.instance.message.Message#getDetailMessage()
     */
    @Override
    public String getDetailMessage() {
        return mngCn;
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
        return mngCnFormat;
    }

    /**
     * get Error Level Code
     * @return error level code
     *
     */
    public String getErrorLvlCd() {
        return errorLvlCd;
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

	public CbbDataBaseMessage(){

	}

    /**
     * @param chnlCode channel code
     * @param msgCode form message code
     */
    public CbbDataBaseMessage(String chnlCode, String msgCode){
        this(chnlCode, msgCode, null);
    }

    /**
     * @param chnlCode channel code
     * @param msgCode form message code
     * @param locale locale
     */
    public CbbDataBaseMessage(String chnlCode, String msgCode, Locale locale){
        // Both basic and detail text start as the code, so an unloaded message still shows its
        // code.
        this(chnlCode, msgCode, locale, msgCode, msgCode);
    }

	/**
	 * @param chnlCode channel code
	 * @param msgCode form message code
	 * @param locale locale
	 * @param msgCn basic message
	 * @param mngCn detail message
	 */
	public CbbDataBaseMessage(String chnlCode, String msgCode, Locale locale,
			                   String msgCn, String mngCn) {
        super();

        // Both code and channel must have text, since both are query keys.
        Assert.hasText(msgCode, "message code can not be null or empty.");
        Assert.hasText(chnlCode, "channel code can not be null or empty.");

        this.chnlCode = chnlCode;
        this.msgCode = msgCode;
        this.locale = locale;
        this.msgCn = msgCn;
        this.mngCn = mngCn;
    }

    /**
     * @return the chnlCode
     */
    public String getChnlCode() {
        return this.chnlCode;
    }

    /**
     * @param chnlCode the chnlCode to set
     */
    public void setChnlCode(String chnlCode) {
        this.chnlCode = chnlCode;
    }

    /*
     * load Message<br>
     * tries each language variant of the locale until a message is found.<br>
     * @param dataSource data source
     * @param locale locale
     * @return true, if the message was loaded
     * @see bxm.instance.message.DatabaseMessage#loadMessage(javax.sql.DataSource, java.util.Locale)
     */
    public boolean loadMessage(DataSource dataSource, Locale locale) {
    	logger.debug("CbbDataBaseMessage's loadMessage locale : {}",locale);

    	// A null locale is replaced by the JVM default before language codes are derived.
    	this.locale = locale;
            if (this.locale == null) {
                this.locale = Locale.getDefault();
            }

            List<String> langcds = listLanguageVariants(this.locale);

            Iterator<String> it = langcds.iterator();
            while (it.hasNext()) {
                String langcd = it.next();
                // MessageFormat receives the defaulted field, never a null locale.
                if(loadMessageInternal(dataSource, langcd, this.locale)) {
                    return true;
                }
            }

        return false;
    }

    /**
     * load message<br>
     * @param dataSource data source
     * @param langcd language code
     * @param locale locale
     * @return return true, if success to load message.
     */
    private boolean loadMessageInternal(DataSource dataSource, String langcd, Locale locale) {
    	logger.debug("loadMessageInternal :------------------------------- [{}]",langcd);
        Connection con = null;
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        String sqlState = MSG_QUERY;

        logger.debug("loadMessage SQL statement:  [{}]",sqlState);
        try {
            con = dataSource.getConnection();
            pstmt = con.prepareStatement(sqlState);
            pstmt.setString(1, msgCode                    );
            pstmt.setString(2, chnlCode                   );
            pstmt.setString(3, langcd                     );
            rset = pstmt.executeQuery();

            if (rset.next()) {
                // Null columns become empty strings, so a found row never leaves msgCn or mngCn
                // null.
                msgCn = StringUtils.nvl(rset.getString("MSG_CNTNT"));
                mngCn = StringUtils.nvl(rset.getString("TRTMNT_CNTNT"));
                logger.debug("msgCn:   [{}]",msgCn);
                logger.debug("mngCn:   [{}]",mngCn);

                // A MessageFormat is built only when the text has both braces; otherwise the
                // format field keeps any earlier value, null by default. A malformed pattern
                // throws here and the load reports false after msgCn and mngCn were already
                // overwritten.
                if (StringUtils.hasText(msgCn)
                        && msgCn.indexOf('{') != -1
                        && msgCn.indexOf('}') != -1) {
                    msgCnFormat = new MessageFormat(msgCn, locale);
                }
                if (StringUtils.hasText(mngCn)
                        && mngCn.indexOf('{') != -1
                        && mngCn.indexOf('}') != -1) {
                    mngCnFormat = new MessageFormat(mngCn, locale);
                }

                // A missing error level defaults to "V".
                errorLvlCd = StringUtils.nvl(rset.getString("ERR_LVL_CD"), "V");
                if (logger.isDebugEnabled()) {
                    logger.debug(
                        "{}/{}/{}/{}",
                        chnlCode, msgCode, msgCn, mngCn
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
            // Resources are closed in reverse order and close failures are ignored so each one is
            // attempted.
            if (rset != null) try {rset.close();} catch (Exception e) {}
            if (pstmt != null) try {pstmt.close();} catch (Exception e) {}
            if (con != null) try {con.close();} catch (Exception e) {}
        }
        return false;
    }

    // 다국어 정보에서 선택할 LNG_CD를 처리한다.
    private List<String> listLanguageVariants(Locale locale) {
        // Only the language part is tried, e.g. "en" for an "en_US" locale.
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
             .append(", chnlCode=")
             .append(chnlCode)
            .append(", locale=")
            .append(locale)
            .append(", msgCn=")
            .append(msgCn)
            .append(", mngCn=")
            .append(mngCn)
        ;

        sbuff.append("]");
        return sbuff.toString();
    }
}
