package galralia.corebanking.defs;

/**
 * DataContainer 에 등록되어 있는 객체들에 대한 접근 가능 범위를 결정한다.
 * 
 */
public enum CbbDataContainerScope {
	/** child, parent, grand parent 모두 */
	ALL,
	/** self, parent */
	ONE_DEPTH;
}
