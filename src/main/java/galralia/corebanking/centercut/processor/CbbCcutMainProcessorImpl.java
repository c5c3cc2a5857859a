package galralia.corebanking.centercut.processor;

import bxm.centercut.bean.CcutMainInput;
import bxm.centercut.dto.CcutMainStatus;
import bxm.centercut.inf.ICcutMainControl;
import bxm.centercut.inf.ICcutMainPrePostProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default pre, post and exception hooks for a center-cut main job; each only logs, so swapping in
 * another implementation is where job-level behaviour belongs.
 */
public class CbbCcutMainProcessorImpl implements ICcutMainPrePostProcessor {

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * C/C 메인 전처리 프로세서를 구현합니다.
	 * 
	 * @param mainInput
	 *            C/C 메인 입력자료 (FW 내부 관리용 및 유틸리티 제공을 위한 Wrapper 클래스)
	 * @param mainControl
	 *            C/C 메인 제어 클래스 (작업상태 제어를 위한 인터페이스, 주요 C/C 정보는 MainInput 에 있는 값 사용을
	 *            권장)
	 * @throws Exception
	 *             사용환경에 필요한 C/C 메인 전처리 프로세서 로직 처리 시 에러가 발생할 경우 수행 필요
	 */
	@Override
	public void preProcess(CcutMainInput mainInput, ICcutMainControl mainControl) throws Exception {
		// Nothing is checked here, so no input ever stops the main job at this point.
		logger.info("Default C/C Main Pre Processor accepted.");
	}

	/**
	 * C/C 메인 후처리 프로세서를 구현합니다.
	 * 
	 * @param mainInput
	 *            C/C 메인 입력자료 (FW 내부 관리용 및 유틸리티 제공을 위한 Wrapper 클래스)
	 * @param mainControl
	 *            C/C 메인 제어 클래스 (작업상태 제어를 위한 인터페이스, 주요 C/C 정보는 MainInput 에 있는 값 사용을
	 *            권장)
	 * @param mainStatus
	 *            C/C 작업의 수행상태 값. C/C 구현업무의 상태정의 값과 매핑되며 Atomic 업무 수행 단위(C/C 프로세스 서비스
	 *            수행단위)의 totalCount/successCount/errorCount 기록 시 사용된다
	 * @throws Exception
	 *             사용환경에 필요한 C/C 메인 후처리 프로세서 로직 처리 시 에러가 발생할 경우 수행 필요
	 */
	@Override
	public void postProcess(CcutMainInput mainInput, ICcutMainControl mainControl, CcutMainStatus mainStatus) throws Exception {
		// The counts in mainStatus are not read or changed here.
		logger.info("Default C/C Main Post Processor accepted.");
	}

	/**
	 * C/C 메인 예외처리 프로세서를 구현합니다.
	 * 
	 * @param mainInput
	 *            C/C 메인 입력자료 (FW 내부 관리용 및 유틸리티 제공을 위한 Wrapper 클래스)
	 * @param mainControl
	 *            C/C 메인 제어 클래스 (작업상태 제어를 위한 인터페이스, 주요 C/C 정보는 MainInput 에 있는 값 사용을
	 *            권장)
	 * @param mainStatus
	 *            C/C 작업의 수행상태 값. C/C 구현업무의 상태정의 값과 매핑되며 Atomic 업무 수행 단위(C/C 프로세스 서비스
	 *            수행단위)의 totalCount/successCount/errorCount 기록 시 사용된다
	 */
	@Override
	public void onException(CcutMainInput mainInput, ICcutMainControl mainControl, CcutMainStatus mainStatus) {
		// This hook declares no exception, so anything added here must handle its own failures.
		logger.info("Default C/C Main OnExcpetion Processor accepted.");
	}

}
