package galralia.corebanking.context;

/**
 * 업무별 커스터마이징 헤더 값을 가져올 수 있는 API
 */
public interface CbbMasterAdminHandler {
	/**
	 * Returned value is taken from the current header as is.
	 */
	String getDstbTaskId();
}
