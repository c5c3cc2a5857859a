/*
 * Declares what a service header must offer for its scoped data containers, system common data and
 * unmasking field set to be reached.
 */
package galralia.corebanking.context;

import galralia.corebanking.defs.CbbDataContainerScope;

import bxm.dft.context.impl.DefaultSystemCommonImpl;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 업무별 커스터마이징 헤더의 데이터 컨테이너에 접근할 수 있는 API
 */
public interface CbbDataContainerHandler {

	/**
	 * CbbApplicationContext passes ALL or ONE_DEPTH here and reads and writes the returned map
	 * directly.
	 */
	public Map<Object, Object> getDataContainer(CbbDataContainerScope scope);

	public Map<Object, Object> getDataContainer();

	public DefaultSystemCommonImpl getSystemCommon();

	public Set<String> getUnMaskingSet();

	public void addUnMaskingFields(List<String> unmaskingFields);

}
