/*
 * Finds the masking pattern for a response field by its name. A lazily created singleton holds
 * pattern objects keyed by mask type code. Each lookup turns the field name into a code through a
 * cached mapping read from the standard attribute table, falling back to the default pattern. The
 * mapping lives in DataCacheFactory under one key and is read again from the database whenever
 * that entry is absent.
 */
package galralia.corebanking.service.endpoint.masking;

import galralia.corebanking.cache.DataCacheFactory;
import galralia.corebanking.service.endpoint.masking.pattern.SkipMaskingPattern;
import galralia.corebanking.utils.CbbDataSourceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MaskingFactory {
	
	private Logger logger = LoggerFactory.getLogger(this.getClass());
	
	private static final String DEFAULT = "default";
	
	private static final String M_01 = "01";
	private static final String M_02 = "02";
	private static final String M_03 = "03";
	private static final String M_04 = "04";
	private static final String M_05 = "05";
	private static final String M_06 = "06";
	private static final String M_07 = "07";
	private static final String M_08 = "08";
	private static final String M_09 = "09";
	private static final String M_10 = "10";
	private static final String M_11 = "11";
	private static final String M_12 = "12";
	
	
	private static final String OMM_MASK_TYPE_MAPPING="omm_mask_type_mapping";
	
	private static MaskingFactory instance=null;
	
	/**
	 * Filled only in the constructor and only read afterwards; its keys are the default key and
	 * the twelve codes 01 to 12.
	 */
	private Map<String, MaskingPattern> patternMap = new HashMap<String, MaskingPattern>();
	
	/**
	 * Selects attribute name and mask type code for rows with actv_sts_cd '01' and a non-null mask
	 * type; the columns are read by position below.
	 */
	private static final String SELECT_ATRBT_MASKING_SQL = 
				"select atrbt_nm, mask_tp_cd from cm_std_atr_m where actv_sts_cd = '01' and mask_tp_cd is not null ";
	
	public static MaskingPattern getMaskingPattern(String fieldName) {
		
		return getInstance().searchMaskingPattern(fieldName);
		
	}
	
	private MaskingPattern searchMaskingPattern(String fieldName) {
		Map<String, String> fieldInfoCache = getFieldCache();
		
		// A field with no mapping row, or any field when the mapping is empty after a failed load,
		// resolves to the default key.
		String patternKey = fieldInfoCache.get(fieldName);
		
		if(patternKey == null) {
			patternKey = DEFAULT;
		}
		
		// A code found in the database but not in patternMap, such as 13, also falls back to the
		// default entry, which the constructor always adds, so the result is never null.
		MaskingPattern maskingPattern = patternMap.get(patternKey);
		
		if(maskingPattern == null) {
			maskingPattern = patternMap.get(DEFAULT);
		}
		
		return maskingPattern;
	}
	
	/**
	 * The lazy creation is synchronized, so concurrent first calls build one instance and run
	 * the database load once.
	 */
	private static synchronized MaskingFactory getInstance() {
		if(instance == null) {
			instance = new MaskingFactory();
		}
		
		return instance;
	}
	
	private MaskingFactory() {
		// Every code and the default map to a SkipMaskingPattern, so every lookup returns a
		// SkipMaskingPattern.
		patternMap.put(DEFAULT, new SkipMaskingPattern());
		patternMap.put(M_01, new SkipMaskingPattern());
		patternMap.put(M_02, new SkipMaskingPattern());
		patternMap.put(M_03, new SkipMaskingPattern());
		patternMap.put(M_04, new SkipMaskingPattern());
		patternMap.put(M_05, new SkipMaskingPattern());
		patternMap.put(M_06, new SkipMaskingPattern());
		patternMap.put(M_07, new SkipMaskingPattern());
		patternMap.put(M_08, new SkipMaskingPattern());
		patternMap.put(M_09, new SkipMaskingPattern());
		patternMap.put(M_10, new SkipMaskingPattern());
		patternMap.put(M_11, new SkipMaskingPattern());
		patternMap.put(M_12, new SkipMaskingPattern());
		
		loadMappingData();
	}
	
	/**
	 * Returns the field-to-mask-type mapping from the cache, loading it from the database when absent.
	 */
	private Map<String, String> getFieldCache() {

		Map<String, String> fieldInfoCache = DataCacheFactory.getFieldInfoCache(OMM_MASK_TYPE_MAPPING);
		
		// When the cache entry is missing, the mapping is reloaded from the database and stored
		// back; a failed load is not stored, so the next call loads again.
		if(fieldInfoCache == null) {
			//로딩
			fieldInfoCache = loadMappingData();
			
			if(fieldInfoCache == null) {
				return new HashMap<String, String>();
			}
			// Storing the map lets later calls skip the database while the cache entry remains.
			DataCacheFactory.setFieldInfoCache(OMM_MASK_TYPE_MAPPING, fieldInfoCache);
		}
		
		return fieldInfoCache;
	}
	
	private Map<String, String> loadMappingData() {
		
		Map<String, String> mappingMap = new HashMap<String, String>();

		// The connection and statement are closed when the block ends, on success or on
		// SQLException.
		try(Connection connection = CbbDataSourceUtils.getCbbDataSource().getConnection();
				PreparedStatement prepareStatement = connection.prepareStatement(SELECT_ATRBT_MASKING_SQL)){
			
			ResultSet resultSet = prepareStatement.executeQuery();
			
			while(resultSet.next()) {
				String atrbt_nm = resultSet.getString(1);
				String mask_tp_cd = resultSet.getString(2);

				//마스킹이 필요없는 경우 데이터가 없음.
				if(mask_tp_cd.length() > 0) {
					mappingMap.put(atrbt_nm, mask_tp_cd);
				}
			}
			
		} catch (SQLException e) {
			// On a SQL error no map is returned, so this call's fields fall back to default.
			logger.error("fail to load data", e);
			return null;
		}
		
		logger.debug("load data cnt:{}", mappingMap.size());
		
		return mappingMap;
	
	}

}
