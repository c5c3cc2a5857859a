/*
 * Keeps every cache in this JVM's heap: a two-level ConcurrentHashMap from cache name to key to
 * value holds data entries, and five synchronized HashMaps, one per FrmCacheType constant, hold
 * framework settings. The data methods create a name's inner map lazily on the first save and drop
 * it whole on a name-level clear. Each settings method switches on the type to pick one of the
 * five maps and applies get, put, remove, clear or size to it. clearCacheAll empties both groups.
 */
package galralia.corebanking.cache.adapter;

import galralia.corebanking.cache.FrmCacheType;
import galralia.corebanking.context.control.CbbControlParametersImpl;

import bxm.common.util.StringUtils;
import bxm.instance.message.Message;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultCacheAdapter implements InstanceCacheAdapter {

	private Logger logger = LoggerFactory.getLogger(DefaultCacheAdapter.class);

	/**
	 * The outer key is the cache name and the inner key is the cache key; ConcurrentHashMap
	 * rejects null keys, so a null cacheName or key passed to get, put or remove throws
	 * NullPointerException.
	 */
	private ConcurrentMap<String, ConcurrentMap<String, Object>> dataCacheMaps = new ConcurrentHashMap<>();
	/**
	 * Each settings map is wrapped by Collections.synchronizedMap, so single calls are atomic, but
	 * no lock is held across calls.
	 */
	private Map<String, CbbControlParametersImpl> default_ControlParams = Collections
			.synchronizedMap(new HashMap<String, CbbControlParametersImpl>());
	private Map<String, CbbControlParametersImpl> srvcCd_ControlParams = Collections
			.synchronizedMap(new HashMap<String, CbbControlParametersImpl>());
	private Map<String, Map<String, String>> ommFieldInfos = Collections
			.synchronizedMap(new HashMap<String, Map<String,String>>());

	/**
	 * Maps a string key to that entry's messages per Locale; arbt_Messages has the same shape.
	 */
	private Map<String, Map<Locale, Message>> default_Messages = Collections
			.synchronizedMap(new HashMap<String, Map<Locale, Message>>());

	private Map<String, Map<Locale, Message>> arbt_Messages = Collections
			.synchronizedMap(new HashMap<String, Map<Locale, Message>>());

	@Override
	public Boolean saveCache(String cacheName, String cacheKey, Object data) {
		logger.debug("saveCache {},{}", cacheName, cacheKey);
		if (StringUtils.isEmpty(cacheKey)) {
			return null;
		}

		if (data == null) {
			return null;
		}

		ConcurrentMap<String, Object> cacheMap = dataCacheMaps.get(cacheName);
		ConcurrentMap<String, Object> priviousCacheMap = null;
		if (cacheMap == null) {
			cacheMap = new ConcurrentHashMap<>();
			// 다른 스레드가 먼저 등록한 캐시맵이 있으면 그것을 사용한다.
			priviousCacheMap = dataCacheMaps.putIfAbsent(cacheName, cacheMap);
		}
		// If another thread registered a map between the get and putIfAbsent, putIfAbsent returns
		// that map and the new one is discarded, so all threads write into a single inner map.
		if (priviousCacheMap != null) {
			cacheMap = priviousCacheMap;
		}

		Object priviousData = cacheMap.putIfAbsent(cacheKey, data);
		if (priviousData != null) {
			return false;
		}
		return true;
	}

	@Override
	public void clearCache(String cacheName) {
		logger.debug("clearCache {}", cacheName);

		if (StringUtils.isEmpty(cacheName)) {
			return;
		}
		Map<String, Object> cacheMap = dataCacheMaps.get(cacheName);
		if (cacheMap == null) {
			return;
		}
		dataCacheMaps.remove(cacheName);
	}

	@Override
	public void clearCache(String cacheName, String cacheKey) {
		logger.debug("clearCache {},{}", cacheName, cacheKey);

		if (StringUtils.isEmpty(cacheKey)) {
			clearCache(cacheName);
			return;
		}

		if (StringUtils.isEmpty(cacheName)) {
			return;
		}

		Map<String, Object> cacheMap = dataCacheMaps.get(cacheName);
		if (cacheMap == null) {
			return;
		}
		cacheMap.remove(cacheKey);
	}

	@Override
	public synchronized void clearCacheAll() {
		logger.debug("clearCacheAll");
		dataCacheMaps.clear();
		default_ControlParams.clear();
		srvcCd_ControlParams.clear();

		arbt_Messages.clear();
		default_Messages.clear();
		ommFieldInfos.clear();
	}

	@Override
	public Object getCacheData(String cacheName, String key) {
		logger.debug("getCacheData {},{}", cacheName, key);
		Map<String, Object> cacheMap = dataCacheMaps.get(cacheName);
		if (cacheMap == null) {
			return null;
		}
		return cacheMap.get(key);
	}

	@Override
	public Set<String> getAllCacheNames() {
		logger.debug("getAllCacheNames");
		// Returns the live key-set view, so it reflects later saves and clears, and removing a
		// name from it removes that cache.
		Set<String> ns = dataCacheMaps.keySet();
		if (ns == null) {
			return null;
		}
		return ns;
	}

	@Override
	public Set<String> getAllKeysOfCacheName(String cacheName) {
		Map<String, Object> cacheMap = dataCacheMaps.get(cacheName);
		if (cacheMap == null) {
			return null;
		}
		// Null for an unknown name; otherwise the inner map's live key view.
		return cacheMap.keySet();
	}

	@Override
	public int getCacheSize(String cacheName) {
		Map<String, Object> cacheMap = dataCacheMaps.get(cacheName);
		if (cacheMap == null) {
			return 0;
		}

		return cacheMap.size();
	}

	@Override
	public Object getFrmCache(FrmCacheType type, String key) {
		logger.debug("getFrmCache {},{}", type, key);
		Object result = null;
		// Switching on a null type throws NullPointerException; each constant reads one map, and a
		// missing key gives null.
		switch (type) {
		case MESSAGE_CD:
			result = default_Messages.get(key);
			break;
		case MESSAGE_ATRBT:
			result = arbt_Messages.get(key);
			break;
		case CONTROL_P_SRVC_CD:
			result = srvcCd_ControlParams.get(key);
			break;
		case CONTROL_P_DEFAULT:
			result = default_ControlParams.get(key);
			break;
		case OMM_FIELD_INFO:
			result = ommFieldInfos.get(key);
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public void setFrmCache(FrmCacheType type, String key, Object value) {
		logger.debug("setFrmCache {},{}", type, key);
		switch (type) {
		case MESSAGE_CD:
			// The Map casts are unchecked and erased, so any Map is accepted here and a wrong
			// element type fails only when read later; the CbbControlParametersImpl casts throw
			// ClassCastException at once for other types.
			default_Messages.put(key, (Map<Locale, Message>) value);
			break;
		case MESSAGE_ATRBT:
			arbt_Messages.put(key, (Map<Locale, Message>) value);
			break;
		case CONTROL_P_SRVC_CD:
			srvcCd_ControlParams.put(key, (CbbControlParametersImpl) value);
			break;
		case CONTROL_P_DEFAULT:
			default_ControlParams.put(key, (CbbControlParametersImpl) value);
			break;
		case OMM_FIELD_INFO:
			ommFieldInfos.put(key, (Map<String, String>) value);
			break;
		default:
			break;
		}
	}

	@Override
	public void clearFrmCache(FrmCacheType type) {
		logger.debug("clearFrmCache {}", type);
		switch (type) {
		case MESSAGE_CD:
			default_Messages.clear();
			break;
		case MESSAGE_ATRBT:
			arbt_Messages.clear();
			break;
		case CONTROL_P_SRVC_CD:
			srvcCd_ControlParams.clear();
			break;
		case CONTROL_P_DEFAULT:
			default_ControlParams.clear();
			break;
		case OMM_FIELD_INFO:
			ommFieldInfos.clear();
			break;
		default:
			break;
		}
	}

	@Override
	public void removeFrmCache(FrmCacheType type, String key) {
		logger.debug("removeFrmCache {},{}", type, key);
		switch (type) {
		case MESSAGE_CD:
			default_Messages.remove(key);
			break;
		case MESSAGE_ATRBT:
			arbt_Messages.remove(key);
			break;
		case CONTROL_P_SRVC_CD:
			srvcCd_ControlParams.remove(key);
			break;
		case CONTROL_P_DEFAULT:
			default_ControlParams.remove(key);
			break;
		case OMM_FIELD_INFO:
			ommFieldInfos.remove(key);
			break;
		default:
			break;
		}
	}

	@Override
	public int getFrmCacheSize(FrmCacheType type) {
		logger.debug("getFrmCacheSize {},{}", type);
		int size = 0;
		switch (type) {
		case MESSAGE_CD:
			size = default_Messages.size();
			break;
		case MESSAGE_ATRBT:
			size = arbt_Messages.size();
			break;
		case CONTROL_P_SRVC_CD:
			size = srvcCd_ControlParams.size();
			break;
		case CONTROL_P_DEFAULT:
			size = default_ControlParams.size();
			break;
		case OMM_FIELD_INFO:
			size = ommFieldInfos.size();
			break;
		default:
			break;
		}
		return size;
	}
}
