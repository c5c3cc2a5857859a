/*
 * Picks the Cryptor that processes a given field's values. A lazily created singleton registers
 * one cryptor per encryption type code, plus a default entry. Each lookup resolves the field's
 * code through a shared field-info cache, which is filled from the database when first needed.
 * When the field has no code, the lookup falls back to the default entry. Every registered entry
 * is a SkipCryptor, so values pass through unchanged whatever the code.
 */
package galralia.corebanking.security;

import galralia.corebanking.cache.DataCacheFactory;
import galralia.corebanking.security.cryptor.SkipCryptor;
import galralia.corebanking.utils.CbbDataSourceUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CryptorFactory {

    private Logger logger = LoggerFactory.getLogger(getClass());
    private static final String OMM_CRYPTO_TYPE_MAPPING = "omm_crypto_type_mapping";
    private static final String DEFAULT = "default";
    private static final String A_01 = "01";
    private static final String A_A1 = "A1";
    private static final String A_02 = "02";
    private static final String A_B1 = "B1";
    private static final String A_03 = "03";
    private static final String A_C1 = "C1";
    private static final String A_04 = "04";
    private static final String A_D1 = "D1";

    private static final String SELECT_ATRBT_SECURITY_SQL = "select atrbt_nm, encrptn_tp_cd from cm_std_atr_m where actv_sts_cd = '01' and encrptn_tp_cd is not null";

    private static CryptorFactory instance;

    private Map<String, Cryptor> cryptorMap = new HashMap<>();

    public static Cryptor getCryptor(String fieldName) {
        return getInstance().searchCryptor(fieldName);
    }

    /**
     * A code that is not among the registered keys returns null rather than the default cryptor.
     */
    private Cryptor searchCryptor(String fieldName) {
        Map<String, String> fieldInfoCache = getFieldCache();

        String patternKey = fieldInfoCache.get(fieldName);

        if (patternKey == null) {
            patternKey = DEFAULT;
        }

        logger.debug("search Cryptor fieldName : {}, patternKey : {}", fieldName, patternKey);

        return cryptorMap.get(patternKey);
    }

    /**
     * A failed load returns an empty map that is not cached, so the next lookup queries the
     * database again. A successful load, even an empty one, is cached and is not reloaded here.
     */
    private Map<String, String> getFieldCache() {
        Map<String, String> fieldInfoCache = DataCacheFactory.getFieldInfoCache(OMM_CRYPTO_TYPE_MAPPING);

        if (fieldInfoCache == null) {
            fieldInfoCache = loadMappingData();
            if (fieldInfoCache == null) {
                return new HashMap<>();
            }
            DataCacheFactory.setFieldInfoCache(OMM_CRYPTO_TYPE_MAPPING, fieldInfoCache);
        }
        return fieldInfoCache;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. As a result, the
     * constructor's database load also runs under this lock.
     */
    private static synchronized CryptorFactory getInstance() {
        if (instance == null) {
            instance = new CryptorFactory();
        }
        return instance;
    }

    private CryptorFactory() {
        cryptorMap.put(DEFAULT, new SkipCryptor());
        cryptorMap.put(A_01, new SkipCryptor());
        cryptorMap.put(A_A1, new SkipCryptor());

        cryptorMap.put(A_02, new SkipCryptor());

        cryptorMap.put(A_B1, new SkipCryptor());
        cryptorMap.put(A_03, new SkipCryptor());
        cryptorMap.put(A_C1, new SkipCryptor());
        cryptorMap.put(A_04, new SkipCryptor());
        cryptorMap.put(A_D1, new SkipCryptor());

        // Fills the shared cache during creation, so the first lookup does not have to query the
        // database.
        getFieldCache();
    }

    private Map<String, String> loadMappingData() {
        Map<String, String> mappingMap = new HashMap<>();
        // Get the initial data .....................
        try (Connection connection = CbbDataSourceUtils.getCbbDataSource().getConnection();
            PreparedStatement prepareStatement = connection.prepareStatement(SELECT_ATRBT_SECURITY_SQL);
        ) {

            ResultSet resultSet = prepareStatement.executeQuery();

            while (resultSet.next()) {
                String atrbt_nm = resultSet.getString(1);
                String encrptn_tp_cd = resultSet.getString(2);
                // The query already excludes null codes, and empty ones are skipped here. If a
                // field name appears twice, the later row overwrites the earlier one.
                if (encrptn_tp_cd.length() > 0)
                    mappingMap.put(atrbt_nm, encrptn_tp_cd);
            }
        } catch (SQLException e) {
            logger.error("fail to load data", e);
            return null;
        }

        logger.debug("load data cnt:{}", mappingMap.size());
        return mappingMap;
    }
}
