package galralia.corebanking.classinfo.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 코어 컴포넌트 정보를 어노테이션 처리하기 위해 제공되는 어노테이션 인터페이스 클래스
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface CbbCdtInfo {
	
	/**
	 * 코어 컴포넌트 코드 <br>
	 * 특정 코어 컴포넌트에 대한 논리적인 분류 코드
	 */
	String[] cmpntCd() default {""};
	
	/**
	 * 코어 컴포넌트 서비스 코드 <br>
	 * 특정 코어 컴포넌트의 서비스를 구분하기 위한 코드
	 */
	String[] srvcCd() default {""};
	
	/**
	 * 코어 컴포넌트 서비스명 <br>
	 * 특정 코어 컴포넌트의 서비스명
	 */
	String[] srvcNm() default {""};
	
}
