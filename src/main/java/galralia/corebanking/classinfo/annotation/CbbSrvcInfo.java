package galralia.corebanking.classinfo.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 업무서비스 정보를 어노테이션 처리하기 위해 제공되는 어노테이션 인터페이스 클래스
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface CbbSrvcInfo {
	
	/**
	 * 업무서비스 코드 <br>
	 * 업무서비스를 식별하기 위한 코드. 프로그램의 목적, 영향범위, 업무유형에 따라 체계적으로 관리되어야 하며 만들어진 서비스별로 중복 정의되어서는 안됨.
	 */
	String[] srvcCd() default {""};
	
	/**
	 *  업무서비스명 <br>
	 *  업무서비스의 성격을 알볼 수 있도록 명명된 한글명으로서 가급적 간결하게 정의하여야 한다. 사용자가 업무 구분 도는 선택 조건) 등에 대해서 사용 시에 의도,치중 등의 용어보다는 거래, 서비스등의 용어가 적절
	 */
	String[] srvcNm() default {""};

	/**
	 *  업무서비스 약칭명 <br>
	 *  업무서비스를 약칭으로 쉽게 이해할 수 있도록 명명된 명칭으로서 가급적 간결하게 정의하여야 한다. 
	 */
	String[] srvcAbrvtnNm() default {""};
	
	/**
	 *  업무서비스를 수행하는 프로덕트 기능 명칭
	 *  업무서비스가 속하는 프로덕트 기능에 대한 명칭으로서 가급적 간결하게 정의하여야 한다.\, 
	 */
	String[] productLine() default {""};
	
	/**
	 *  업무서비스가 수행되는 환경명칭
	 *  업무서비스가 수행될 환경에 대한 명칭으로서 가급적 간결하게 정의해야 한다. 
	 */
	String[] targetEnv() default {""};
	
	
}
