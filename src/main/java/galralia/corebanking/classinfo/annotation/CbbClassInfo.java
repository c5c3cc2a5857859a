package galralia.corebanking.classinfo.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 코어뱅킹 클래스 정보를 어노테이션 처리하기 위해 제공되는 어노테이션 인터페이스 클래스
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface CbbClassInfo {

	/**
	 * 클래스 유형 유형구분코드 <br>
	 * 특정 목적을 갖는 클래스의 역할 유형. 계층 유형으로부터 클래스 용도를 더욱 세분화하여 정의하기 위한 용도.
	 */
	String[] classType() default {"BO"};
	
}
