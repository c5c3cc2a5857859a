package galralia.corebanking.context;

/**
 * 업무별 커스터마이징 헤더 내부값을 직접 변경할 수 있는 API
 */
public interface CbbApplicatonHandler {
	/**
	 * 현재 서비스 application 변경.
	 * @param application the changed application
	 */
	public void setApplication(String application);

	/**
	 * 현재 서비스 service 변경.
	 * @param service the changed service
	 */
	public void setService(String service);

	/**
	 * 현재 서비스 operation 변경.
	 * @param operation the changed operation
	 */
	public void setOperation(String operation);
}
