package galralia.corebanking.data.validator;

/**
 * RIValidator 상태 구분
 *
 */
public enum RIValidatorStatus {
	READY,						// 준비
	COOLTIME, 					// 쿨타임
	RUNNING, 					// 수행중
	/**
	 * Errors occurred but the run continues.
	 */
	RUNNING_WITH_ERROR,			// 수행중(에러) - 수행중 에러가 발생되었음.
	EXCEPTION,					// 중지(예외) - 에러로 인해 중지되었음.
	END, 						// 중지(정상) - 작업이 정상적으로 완료되어 중지되었음.
	/**
	 * Unlike EXCEPTION, the run reached the end.
	 */
	END_WITH_ERROR,				// 중지(에러포함) - 작업중 에러가 발생했으나 완료까지 수행되었음.
	
}
