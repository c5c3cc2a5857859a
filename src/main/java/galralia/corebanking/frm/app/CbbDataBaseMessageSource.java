/*
 * Looks up error messages and attribute messages in the database and caches them by key and
 * locale. getMessage uses the fixed channel "01" plus the code as its key; getAtrbtMessage uses
 * the code alone; each has its own cache type. On a cache miss the message is loaded under a
 * shared lock and stored by replacing the whole locale map. When no message results, both public
 * methods return a fallback built from the system "UNDEFINED" message with the code as its
 * argument. clearCache empties the cache under the same lock.
 */
package galralia.corebanking.frm.app;

import galralia.corebanking.cache.DataCacheFactory;
import galralia.corebanking.cache.FrmCacheType;
import galralia.corebanking.message.CbbDataBaseAtrbtMessage;
import galralia.corebanking.message.CbbDataBaseMessage;
import galralia.corebanking.utils.CbbDataSourceUtils;

import bxm.common.util.Assert;
import bxm.instance.message.DataBaseMessageSource;
import bxm.instance.message.DatabaseMessage;
import bxm.instance.message.Message;
import bxm.instance.message.SystemMessageResolver;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CbbDataBaseMessageSource extends DataBaseMessageSource {

	private Logger logger = LoggerFactory.getLogger(CbbDataBaseMessageSource.class);

	/**
	 * DataSource
	 */
	private DataSource datasource = null;

	/** 메시지 정보를 저장하는 클래스. */
	private Class<? extends Message> messageClass  = CbbDataBaseMessage.class;
	/**
	 * resolveAtrbtCode instantiates this class and casts it to CbbDataBaseAtrbtMessage. No setter
	 * changes it.
	 */
	private Class<? extends Message> atrbtMessageClass  = CbbDataBaseAtrbtMessage.class;
	/**
	 * Because the field is static, one lock is shared by every instance. All cache writes and
	 * clearCache synchronize on it.
	 */
	private static Object cacheLock = new Object();
	
	public void setDataSource(DataSource datasource) {}

	/**
	 * The data source is fetched on first use and then kept. Both resolve methods reach the
	 * database only through this getter.
	 */
	public DataSource getDataSource() {
		if ( datasource == null ) {
			datasource = CbbDataSourceUtils.getCbbDataSource();
		}

		return datasource;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setMessageClassName(String className) throws ClassNotFoundException {
		logger.debug("setMessageClassName is called : {}", className);
		Class clazz = Thread.currentThread().getContextClassLoader().loadClass(className);
		// Only a DatabaseMessage subtype is accepted. resolveCode also casts the new instance to
		// CbbDataBaseMessage; if that cast fails, each load logs a warning and yields null.
		Assert.isAssignable(DatabaseMessage.class, clazz, "message class must be a subtype of DatabaseMessage.");
		messageClass = (Class<Message>)clazz;
	}
	
	/**
	 * Attribute 코드에 대한 메시지 정보를 얻는다.
	 */
	public Message getAtrbtMessage(String code, Locale locale) {
		String cbbCacheKey = code;
		
		// Attribute messages are keyed by the bare code, for example "ACNO", with no channel
		// prefix.
		Message message = getAtrbtMessageInternal(cbbCacheKey, code, locale);
		if ( message != null ) return message;
		
		//message 정보 조회 오류시 기본 메시지 생성
		logger.debug("CbbDataBaseAtrbtMessage construction:");
		logger.debug("code: [{}]", code);
		logger.debug("locale  : [{}]", locale);
		CbbDataBaseAtrbtMessage rmsg = new CbbDataBaseAtrbtMessage(code, locale);
		// Basic and detail text both come from the system "UNDEFINED" message, with the unresolved
		// code as its only argument.
		rmsg.setBasicMessage(
				SystemMessageResolver.resolveBasicMessage(
						"UNDEFINED", 
						new Object[]{code}, 
						locale
						)
				);
		rmsg.setDetailMessage(
				SystemMessageResolver.resolveDetailMessage(
						"UNDEFINED", 
						new Object[]{code}, 
						locale
						)
				);

		return rmsg;
	}
	
	private Message getAtrbtMessageInternal(String cbbCacheKey, String msgCode, Locale locale) {
		if ( cbbCacheKey == null ) return null;
		
		Message message = null;
		Map<Locale, Message> localeMap = null;
		// Fast path without the lock: a message already cached for this locale is returned at
		// once.
		if ( (localeMap = DataCacheFactory.getMessageCache(FrmCacheType.MESSAGE_ATRBT, cbbCacheKey)) != null ) {
			if ( (message = localeMap.get(locale)) != null ) {
				return message;
			}
		}
		
		synchronized ( cacheLock ) {
			// The map is read again under the lock because another thread may have replaced it
			// after the unlocked check.
			localeMap = DataCacheFactory.getMessageCache(FrmCacheType.MESSAGE_ATRBT, cbbCacheKey);
			if ( localeMap == null ) {
				localeMap = new HashMap<Locale, Message>();
			} else {
				// The copy is changed and then put back, so readers on the fast path never see a
				// map while it is being modified.
				localeMap = new HashMap<Locale, Message>(localeMap);
			}
			
			message = resolveAtrbtCode(msgCode, locale);
			// A copy of the locale map is changed inside the lock and then replaces the cached one,
			// so the fast path never reads a map that is being changed.
			localeMap.put(locale, message);
			DataCacheFactory.setMessageCache(FrmCacheType.MESSAGE_ATRBT, cbbCacheKey, localeMap);
		}
		
		return message;
	}
	
	private Message resolveAtrbtCode(String msgCode, Locale locale) {
		try {
			logger.debug("CbbDataBaseMessageSource's resolveAtrbtCode locale : {}", locale);
			logger.debug("CbbDataBaseMessageSource's resolveAtrbtCode msgCode [{}]", msgCode);
			// newInstance needs an accessible no-argument constructor. Any exception in this block
			// is logged and turned into null.
			CbbDataBaseAtrbtMessage message = (CbbDataBaseAtrbtMessage) atrbtMessageClass.newInstance();
			message.setCode(msgCode);
			message.setLocale(locale);
			// A false result from loadMessage gives null. The caller stores that null, and
			// getAtrbtMessage then returns the fallback.
			if(message.loadMessage(getDataSource(), locale)==false) return null;
			return message;
		} catch (Exception e) {
            //오류가 발생하면 null 처리
			logger.warn("can not create database message instance for [{}].", atrbtMessageClass, e);
		}
        return null;
	}
		
	/**
	 * 지정된 코드에 대한 메시지 정보를 얻는다.
	 */
	public Message getMessage(String code, Locale locale) {
		String chnlDscd = "01";
		// Example: code "APCME0154" gives the cache key "01APCME0154".
		String cbbCacheKey = chnlDscd+code;
		
		Message message = getMessageInternal(cbbCacheKey, chnlDscd, code, locale);
		logger.debug("locale  : [{}.{}.{}]", locale, locale.getLanguage(), locale.getCountry());
		if ( message != null ) return message;
		
		//message 정보 조회 오류시 기본 메시지 생성
		logger.debug("CbbDataBaseMessage construction:");
		logger.debug("chnlDscd: [{}]", chnlDscd);
		logger.debug("code: [{}]", code);
		CbbDataBaseMessage rmsg = new CbbDataBaseMessage(chnlDscd, code, locale);
		rmsg.setBasicMessage(
				SystemMessageResolver.resolveBasicMessage(
						"UNDEFINED", 
						new Object[]{code}, 
						locale
						)
				);
		rmsg.setDetailMessage(
				SystemMessageResolver.resolveDetailMessage(
						"UNDEFINED", 
						new Object[]{code}, 
						locale
						)
				);

		return rmsg;
	}

	public void clearCache() {
		
		logger.debug("clearing resource bundle cache");
		synchronized ( cacheLock ) {
			// Holding cacheLock keeps the clear from interleaving with a locale-map replacement in
			// getMessageInternal or getAtrbtMessageInternal.
			DataCacheFactory.clearMessageCache();
		}
		
	}
	
	/**
	 * 지정한 채널에 대한 메시지 정보를 동기화하여 얻는다.
	 */
	private Message getMessageInternal(String cbbCacheKey, String chnlCode, String msgCode, Locale locale) {
		if ( cbbCacheKey == null ) return null;
		
		Message message = null;
		Map<Locale, Message> localeMap = null;
		if ( (localeMap = DataCacheFactory.getMessageCache(FrmCacheType.MESSAGE_CD, cbbCacheKey)) != null ) { 
			if ( (message = localeMap.get(locale)) != null ) {
				return message;
			}
		}
		
		synchronized ( cacheLock ) {
			// This follows the same locked reread-copy-replace steps as the attribute lookup, but
			// uses the MESSAGE_CD cache and the channel-prefixed key.
			localeMap = DataCacheFactory.getMessageCache(FrmCacheType.MESSAGE_CD, cbbCacheKey);
			if ( localeMap == null ) {
				localeMap = new HashMap<Locale, Message>();
			} else {
				localeMap = new HashMap<Locale, Message>(localeMap);
			}
			
			message = resolveCode(chnlCode, msgCode, locale);
			localeMap.put(locale, message);
			DataCacheFactory.setMessageCache(FrmCacheType.MESSAGE_CD, cbbCacheKey, localeMap);
		}
		
		return message;
	}
	
	/**
	 * 채널과 코드에 대한 메시지를 데이터베이스에서 읽어온다.
	 */
	private Message resolveCode(String chnlCode, String msgCode, Locale locale) {
		try {
			logger.debug("CbbDataBaseMessageSource's resolveCode locale : {}", locale);
			logger.debug("CbbDataBaseMessageSource's resolveCode msgCode [{}]", msgCode);
			logger.debug("CbbDataBaseMessageSource's resolveCode chnlCode [{}]", chnlCode);
			CbbDataBaseMessage message = (CbbDataBaseMessage) messageClass.newInstance();
			message.setCode(msgCode);
			message.setLocale(locale);
			// The channel code is set only on code messages. It is what separates them from
			// attribute messages, which load by code and locale alone.
			message.setChnlCode(chnlCode);
			if(message.loadMessage(getDataSource(), locale )==false) return null;
			return message;
		} catch (Exception e) {
	        //오류가 발생하면 null 처리
			logger.warn("can not create database message instance for [{}].", messageClass, e);
		}
		return null;
	}
}
