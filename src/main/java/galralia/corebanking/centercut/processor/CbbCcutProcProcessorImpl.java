package galralia.corebanking.centercut.processor;

import bxm.centercut.inf.ICcutMainControl;
import bxm.centercut.inf.ICcutProcProcessor;
import bxm.centercut.util.CcutOmmUtil;
import bxm.common.util.StringUtils;
import bxm.container.LApplicationContext;
import bxm.omm.root.IOmmObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds each process-service input from bytes and copies the job's execution parameter into it
 * before the service runs.
 */
public class CbbCcutProcProcessorImpl implements ICcutProcProcessor {

	private Logger logger = LoggerFactory.getLogger(CbbCcutProcProcessorImpl.class);

	/**
	 *  C/C 프로세스 서비스별 입력자료 생성 로직을 구현합니다.
	 *  
	 * @param inputDtoFql 입력 DTO 의 FQL Name
	 * @param inputData 입력 데이터 (business byte)
	 * @return 이중화되어 있는 메시지 처리 프로세서에서 C/C 입력자료가 전달되는 경우 사용하는 byte 형태의 입력데이터를 OMM 객체로 재생성하여 제공 (같은 System 내부 입력자료 전달 방식)
	 * @throws Exception 
	 */
	@Override
	public IOmmObject createOnlineRequest(String inputDtoFql, byte[] inputData) throws Exception{
		
		// The DTO class is loaded with the current application's class loader, so inputDtoFql must
		// name a class visible to that application.
		Class<IOmmObject> ctrClass = (Class<IOmmObject>) LApplicationContext.getCurrentApplicationContext().getClassLoaderRef().getClassLoader().loadClass(inputDtoFql);
		IOmmObject svcInput = (IOmmObject) CcutOmmUtil.makeByteArrToOmm(ctrClass, inputData, null);
		// The whole input object is written at debug level, so business data reaches the log when
		// debug is on.
		logger.debug("Service Input: [{}]", svcInput);
		return svcInput;

	}
	
	/**
	 *  C/C 프로세스 서비스별 전처리 로직을 구현합니다.
	 *
	 * @param ccutMain C/C 메인 제어 클래스 (작업상태 제어를 위한 인터페이스, 주요 C/C 정보는 MainInput 에 있는 값 사용을 권장)
	 * @param requestData 온라인 서비스 입력 DTO (업무서비스 수행을 위한 자료를 포함)
	 * @throws Exception 사용환경에 필요한 C/C 프로세스 서비스 전처리 로직 처리 시 에러가 발생할 경우 수행 필요
	 */
	@Override
	public void preProcess(ICcutMainControl ccutMain, IOmmObject requestData) throws Exception {

		logger.debug("C/C Proc Service Pre Process is accepted.");
		
		// The parameter is copied only when it has text; a null or blank value leaves any
		// ccExecParam already in requestData untouched.
		String value = ccutMain.getCcExecParam();
		if(StringUtils.hasText(value)) {
			// The input DTO must have a field named "ccExecParam" for this set to apply.
			requestData.set("ccExecParam", value);
		}
	}

	/**
	 *  C/C 프로세스 서비스별 후처리 로직을 구현합니다.
	 *  
	 * @param ccutMain C/C 메인 제어 클래스 (작업상태 제어를 위한 인터페이스, 주요 C/C 정보는 MainInput 에 있는 값 사용을 권장)
	 * @param requestData 온라인 서비스 입력 DTO (업무서비스 수행을 위한 자료를 포함)
	 * @param responseData 온라인 서비스 출력 DTO (업무서비스의 수행결과 수신을 위한 자료를 포함)
	 * @throws Exception 사용환경에 필요한 C/C 프로세스 서비스 후처리 로직 처리 시 에러가 발생할 경우 수행 필요
	 */
	@Override
	public void postProcess(ICcutMainControl ccutMain, IOmmObject requestData, IOmmObject responseData) throws Exception {
		// Response data is not inspected, so a business error in responseData is not raised here.
		logger.debug("C/C Proc Service Post Process is accepted.");
	}
}
