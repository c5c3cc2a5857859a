package galralia.corebanking.jmx;

import galralia.corebanking.defs.CbbConst;

import bxm.common.util.StringUtils;
import bxm.container.LApplicationContext;
import bxm.instance.config.RegistrationJdbcRepository;
import bxm.instance.support.JdbcBlobURLStreamHandler;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * <pre>
 * JMX 서버로 메소드 호출에 대한 유틸리티 
 * </pre>
 *
 */
public class CbbJmxUtils {
 
    private static Logger logger = LoggerFactory.getLogger(CbbJmxUtils.class);
    
    /**
    * JMXConnector 연결 객체를 취득한다.
    * @param mgmtServiceUrl String
    * @return JMXConnector
    */
    public static JMXConnector getJMXConnector(String mgmtServiceUrl) {

        logger.info("[{}] service url을 이용한 JMXConnector 연결 객체 획득을 시작합니다.", mgmtServiceUrl);

        // 서비스 URL이 NULL인 경우 중지한다.
        if (StringUtils.isEmpty(mgmtServiceUrl)) {
            logger.warn("service url 정보가 없습니다. 중지합니다.");
            return null;
        }

        JMXConnector connector = null;
        JMXServiceURL serviceUrl = null;

        try {

            serviceUrl = new JMXServiceURL(mgmtServiceUrl);
            connector = JMXConnectorFactory.connect(serviceUrl);
        } catch (Exception th) {

            connector = null;
            logger.warn("[{}] service url을 이용해서 JMXConnector 객체 획득에 실패하였습니다.", mgmtServiceUrl, th);
        }
        logger.info("[{}] service url을 이용하여 JMXConnector 객체로 연결 성공하여 객체를 리턴합니다. JMXConnector [{}]", mgmtServiceUrl,
                connector);
        return connector;
    }
    
    /**
     * JMXConnector 연결 객체를 취득한다.
     * @param mgmtServiceUrl String
     * @param mgmtEnvProps String
     * @return JMXConnector
     */
    public static JMXConnector getJMXConnector(String mgmtServiceUrl, String mgmtEnvProps) {

        logger.info("[{}] service url, [{}] env properties를 이용한 JMXConnector 연결 객체 획득을 시작합니다.", mgmtServiceUrl,
                mgmtEnvProps);
        // 서비스 URL, 환경 프로퍼티정보가 하나라도 없는 경우 중지한다.
        if (StringUtils.isEmpty(mgmtServiceUrl) || StringUtils.isEmpty(mgmtEnvProps)) {
            logger.warn("service url 또는 env property 정보가 없습니다. 중지합니다.");
            return null;
        }

        JMXConnector connector = null;
        JMXServiceURL serviceUrl = null;
        try {
            serviceUrl = new JMXServiceURL(mgmtServiceUrl);
            Map<String, String> env = new HashMap<String, String>();

            String[] mgmtEnvPropsArray = mgmtEnvProps.split(",");

            for (String envProp : mgmtEnvPropsArray) {
                if (envProp.indexOf("java.naming.factory.initial") >= 0) {
                    env.put("java.naming.factory.initial",
                            envProp.substring(envProp.indexOf("java.naming.factory.initial")
                                    + "java.naming.factory.initial".length() + 1));
                } else if (envProp.indexOf("java.naming.provider.url") >= 0) {
                    env.put("java.naming.provider.url",
                            envProp.substring(envProp.indexOf("java.naming.provider.url")
                                    + "java.naming.provider.url".length() + 1));
                }
            }

            // This tests the whole property string, not a single entry, so any mention of the key
            // sets rebind to "true" whatever value is written after it. Otherwise "false" is
            // always put, so the env map always carries this key.
            if (mgmtEnvProps.indexOf("jmx.remote.jndi.rebind") >= 0) {
                env.put("jmx.remote.jndi.rebind", "true");
            } else {
                env.put("jmx.remote.jndi.rebind", "false");
            }
            logger.debug("====================================env Map 정보: {}",env);

            // newJMXConnector only builds the connector; connect() must be called before the
            // connector is usable. A failure in connect() is caught below and turned into a null
            // return.
            connector = JMXConnectorFactory.newJMXConnector(serviceUrl, env);
            if (connector != null) {
                connector.connect();
            }
        } catch (Exception th) {

            connector = null;
            logger.error("service url : {} / env props : {}", mgmtServiceUrl, mgmtEnvProps, th);
        }
        logger.info("JMXConnector 객체로 연결 성공 connector:{}/serviceurl:{}/envprops:{}", connector, mgmtServiceUrl,
                mgmtEnvProps);
        return connector;
    }
    
    /**
     * JMX 연결 가능여부를 통하는 방식으로 프레임워크 인스턴스 살아있음을 확인한다.
     * @param mgmtServiceUrl String
     * @return 성공 여부 Boolean
     */
    public static boolean isConnected(String mgmtServiceUrl) {
        
        // Liveness here means only that a connector could be obtained. The connection is closed
        // again straight away and a close failure does not change the result.
        boolean isConnected = false;

        // JMXConnection 가져오기.
        JMXConnector connector = getJMXConnector(mgmtServiceUrl);
        // 객체 획득에 성공한 경우, 연결을 close 처리한다.
        
        if (connector != null) {    // 프레임워크 인스턴스 연결 성공
            isConnected = true;

            // 프레임워크 인스턴스 연결 해제 (close 동작 실패시 예외 무시)
            try {
                connector.close();
            } catch (Exception e) {
                logger.warn("JMXConnector를 close 실패 service url:{}", mgmtServiceUrl, e);
            }
        }

        logger.info("JMX 연결 결과 => 서비스URL:{}/성공:{}", mgmtServiceUrl, isConnected);

        return isConnected;
    }
    
    /**
     * JMX 연결 가능여부를 통하는 방식으로 프레임워크 인스턴스 살아있음을 확인한다.
     * @param mgmtServiceUrl String
     * @param mgmtEnvProps String
     * @return 성공 여부 Boolean
     */
    public static boolean isConnected(String mgmtServiceUrl, String mgmtEnvProps) {


        // 서비스URL, 환경 프로퍼티 값이 모두 없는 경우 false를 리턴한다.
        if (StringUtils.isEmpty(mgmtServiceUrl) && StringUtils.isEmpty(mgmtEnvProps)) {
            logger.warn("서비스URL, 환경 프로퍼티 값이 모두 없습니다.");
            return false;
        }

        boolean isConnected = false;
        
        // JMXConnection 가져오기.
        JMXConnector connector = null;
        // 환경 프로퍼티가 없는 경우와 있는 경우를 나눠서 객체를 취득한다.
        if (StringUtils.isEmpty(mgmtEnvProps)) {
            // 환경 프로퍼티가 NULL인 경우, 디폴트로 접속한다.
            connector = getJMXConnector(mgmtServiceUrl);
        } else {
            // 환경 프로퍼티가 NULL이 아닌 경우, 환경 프로퍼티로 접속한다.
            connector = getJMXConnector(mgmtServiceUrl, mgmtEnvProps);
        }
     // 객체 획득에 성공한 경우, 연결을 close 처리한다.
        if (connector != null) {
            isConnected = true;
            // 프레임워크 인스턴스 연결 해제 (close 동작 실패시 예외 무시)
            try {
                connector.close();
            } catch (Exception e) {
                logger.warn("JMXConnector를 close 처리중 오류가 발생했습니다.", e);
            }
        }
        logger.info("JMX 연결 결과 => 서비스URL:{}/환경프로퍼티:{}/성공:{}", mgmtServiceUrl, mgmtEnvProps, isConnected);
        return isConnected;
    }
    
    /**
     * <pre>
     *     프레임워크 UUID를 이용하여 프레임워크 인스턴스를 clear 처리함
     * </pre>
     * @param uuId 프레임워크인스턴스의 고유 UUID
     */
    public static void clearInstance(String uuId) {
    
        logger.info("프레임워크 인스턴스 UUID : {} 클리어 시작", uuId);
        
        // UUID가 없을 경우는 중지한다.
        if (StringUtils.isEmpty(uuId)) {
            logger.warn("프레임워크 인스턴스 UUID가 입력되지 중지합니다.");
            return;
        }
        
        // Clear쿼리를 실행한다.
        try {
            // A failure is only logged, so callers cannot tell whether the clear succeeded.
            RegistrationJdbcRepository.clearInstanceInfos(LApplicationContext.getContainerDataSource(), uuId);
            logger.info("UUID : {} 클리어성공", uuId);
        } catch (Exception e) {
            logger.warn("프레임워크 인스턴스 UUID {}의 Clear가 실패했습니다.", uuId, e);
        }
    }
    
    /**
     * <pre>
     *   프레임워크 연결 실패 횟수 높을 시 프레임워크 인스턴스를 clear 처리함
     * </pre>
     * @param ins FrmInstanceInfo
     */
    public static void clearInstanceCheckErrorCnt(FrmInstanceInfo ins) {
        
        // 에러 카운트 파싱 시작
        Integer errorCnt = 0;
        // The env field is read as the stored error count.
        if (!StringUtils.isEmpty(ins.getEnv())) {
            try {
                errorCnt = Integer.parseInt(ins.getEnv());
            } catch (Exception e) {
                logger.warn("errorCnt parseInt Exception: {}", ins.getEnv());
            }
        }
        // The stored count is the previous error count, kept in the env field. An empty or
        // unparseable value counts as 0, so the first failure records 1.
        errorCnt++;
        // 에러 카운트 파싱 종료

        // 에러 카운트가 초과 시
        if (errorCnt > CbbConst.MAX_ERR_CNT) {
            clearInstance(ins.getUuId());
            
        // 에러 카운트가 초과되지 않았을 경우 에러건수를 +1해준다.
        } else {
            FrmInstanceUtils.updateErrorCnt(ins.getUuId(), errorCnt);
        }
    }
    
    /**
     * <pre>
     *   프레임워크 연결 성공시 에러카운트 초기화
     * </pre>
     * @param ins FrmInstanceInfo
     */
    public static void initInstanceErrorCnt(FrmInstanceInfo ins) {

        Integer errorCnt = 0;
        if (!StringUtils.isEmpty(ins.getEnv())) {
            try {
                errorCnt = Integer.parseInt(ins.getEnv());
            } catch (Exception e) {
                logger.warn("errorCnt parseInt Exception: {}", ins.getEnv());
            }
        }
        // The update is written only when a positive count was read. An empty or unparseable
        // stored value is treated as 0 and left unchanged.
        if (errorCnt > 0) {
            FrmInstanceUtils.updateErrorCnt(ins.getUuId(), 0);
        }
    }
    
    /**
    * 파라미터로 받은 정보로 JMXConnector를 통해서 MBEAN에서 접속 가능한 MBeanServerConnection 객체의 Invoke 메소드를 호출한다.
    * @param mgmtServiceUrl String
    * @param mgmtEnvProps String
    * @param mgmtObjNameProps String
    * @param mgmtObjDomain String
    * @param objectArray Object[]
    * @param stringArray String[]
    * @param methodName String
    * @return Map<String, Object>
    */
   public static Map<String, Object> invokeMethod(String mgmtServiceUrl, String mgmtEnvProps, String mgmtObjNameProps,
           String mgmtObjDomain, Object[] objectArray, String[] stringArray, String methodName) {

       logger.info("MBEAN으로 등록된 클래스의 메소드 호출을 시작합니다.");
       logger.info("서비스URL은 {} 입니다.", mgmtServiceUrl);
       logger.info("환경 프로퍼티는 {} 입니다.", mgmtEnvProps);
       logger.info("객체이름 프로퍼티는 {} 입니다.", mgmtObjNameProps);
       logger.info("객체도메인은 {} 입니다.", mgmtObjDomain);
       logger.info("처리 명령어는 {} 입니다.", methodName);
       for (int i = 0; objectArray != null && i < objectArray.length; i++) {
           logger.info("객체 배열 {}번째 {}", i, objectArray[i]);
       }
       for (int i = 0; stringArray != null && i < stringArray.length; i++) {
           logger.info("문자열 배열 {}번째 {}", i, stringArray[i]);
       }
   
       // 실행 결과 정보
       boolean isSuccess = false;
       Map<String, Object> invokeMap = new HashMap<>();
       Object invokeObj = null;
       ObjectName named = null;

       JMXConnector connector = null;
       try {
           
           // 환경 프로퍼티가 없는 경우와 환경 프로퍼티가 있는 경우를 나눠서 JMXConnector 객체를 취득한다.
           if (StringUtils.isEmpty(mgmtEnvProps)) {
               connector = getJMXConnector(mgmtServiceUrl);
           } else {
               connector = getJMXConnector(mgmtServiceUrl, mgmtEnvProps);
           }
           
            // JMXConnector 객체 획득에 실패한 경우
            if (connector == null) {
               // Every early return fills all three keys, so callers can read INVOKE_OBJ,
               // INVOKE_BOOLEAN and INVOKE_EXCEPTION without checking whether they are present.
               invokeMap.put("INVOKE_OBJ", invokeObj);
               invokeMap.put("INVOKE_BOOLEAN", false);
               invokeMap.put("INVOKE_EXCEPTION", null);
   
               logger.error("JMXConnector 객체 획득을 실패 하였습니다.");
   
               return invokeMap;
           }
           
           // MBeanServerConnection Object를 가져온다.
            MBeanServerConnection mbsc = connector.getMBeanServerConnection();
            // MBeanServerConnecion Object가 NULL인 경우 
            if (mbsc == null) {
               logger.error("MBeanServerConnection 객체 획득을 실패");
   
               // INVOKE_BOOLEAN 값 판별용에 false 셋팅
               invokeMap.put("INVOKE_OBJ", invokeObj);
               invokeMap.put("INVOKE_BOOLEAN", false);
               invokeMap.put("INVOKE_EXCEPTION", null);
               
               return invokeMap;
           }
           
            // 객체이름 프로퍼티를 이용해서 객체이름 정보를 만든다.
            named = convertMgmtEnvProps(mgmtObjNameProps, mgmtObjDomain);
            // MBeanServerConnection의 invoke객체를 이용해서 메소드를 호출한다.
            invokeObj = mbsc.invoke(named, methodName, objectArray, stringArray);
            
            // Invoke 리턴 객체를 넣어준다.
            invokeMap.put("INVOKE_OBJ", invokeObj);
            
            logger.debug("Invoke 결과객체:[{}]", invokeObj);
            
            if(invokeObj == null){
               isSuccess = false;
            } else {
               isSuccess = true;
            }
      
            // 리턴 객체 타입이 Void 이나 실행이 정상적으로 된 경우에 대한 처리
            if ((invokeObj == null)
                  && (("deployApplication".equals(methodName)) || ("undeployApplication".equals(methodName))
                        || ("deployPredeployedApplication".equals(methodName)) || ("throwawayPredeployedApplication".equals(methodName))
                        || ("clearMessageSourceCache".equals(methodName))
                        || ("clearControlParameterCache".equals(methodName))
                        || ("clearAllControlParameterCache".equals(methodName)))) {
               // 리턴 객체가 Void 이어야 하는 메소드가 Void일 경우 정상적으로 수행이 완료된 것으로 처리한다.
               isSuccess = true;
            }

       } catch (Exception th) {
           StringBuffer msg = new StringBuffer();

           // 예외가 발생한 경우 로그에 stringbuffer로 수집한다.
           msg.append("\nservice url:");
           msg.append(mgmtServiceUrl);
           msg.append("\nenv props:");
           msg.append(mgmtEnvProps);
           msg.append("\nobj name props:");
           msg.append(mgmtObjNameProps);
           msg.append("\nobj domain:");
           msg.append(mgmtObjDomain);
           msg.append("\nmethod name:");
           msg.append(methodName);
           for (int i = 0; objectArray != null && i < objectArray.length; i++) {
               msg.append("\nobject array[");
               msg.append(i);
               msg.append("]:");
               msg.append(objectArray[i]);
           }

           for (int i = 0; stringArray != null && i < stringArray.length; i++) {
               msg.append("\nstring array[");
               msg.append(i);
               msg.append("]:");
               msg.append(stringArray[i]);
           }

           logger.error("MBean 클래스 호출 오류 발생{}", msg.toString(), th);
           // On an exception, INVOKE_OBJ is present only if invoke had already returned.
           // INVOKE_BOOLEAN is set after the finally block and stays false.
           invokeMap.put("INVOKE_EXCEPTION", th);
       } finally {

           // JMXConnector의 생성을 닫아준다.
           if (connector != null) {
               try {
                   connector.close();
               } catch (Exception e) {
                   logger.warn("invokeMethod Exception", e);
               }
           }
       }
       // INVOKE_BOOLEAN is written on every path that reaches the end, and the connector has
       // already been closed in finally.
       invokeMap.put("INVOKE_BOOLEAN", isSuccess);
       logger.info("MBean 클래스 호출 결과 service url : {} / env props : {} / method name : {} / result : {}", mgmtServiceUrl,
               mgmtEnvProps, methodName, invokeMap);
       return invokeMap;
   }
   
   /**
    * 객체이름에 대한 정보에 키, 값, 도메인 정보를 ","와 "="을 이용하여 셋팅한 객체이름 객체를 리턴한다.
    * @param mgmtObjNameProps String
    * @param mgmtObjDomain String
    * @return ObjectName
    * @throws MalformedObjectNameException
    * @throws NullPointerException
    */
   public static ObjectName convertMgmtEnvProps(String mgmtObjNameProps, String mgmtObjDomain)
           throws MalformedObjectNameException, NullPointerException {

       int length = 0;
       
       // 객체 이름을 ,로 파싱한다.
       String[] tempProps = mgmtObjNameProps.split("[,]");
       
       // =로 키와 값을 파싱하기 위한 변수
       String[] keyValueTemp = null;
       // , 구분된 길이를 가져온다.
       length = tempProps.length;
       // 구분된 , 의 길이가 1보다 작을경우 객체 이름의 포맷이 정상적이지 않다고 판별하고, null을 리턴한다.
       if (length < 1) {
           return null;
       }

       //Hashtable 객체를 생성한다.
       Hashtable<String, String> ht = new Hashtable<String, String>();

       //Hashtable 객체에 키, 값 정보를 넣어준다. 
       for (int i = 0; i < length; i++) {
           keyValueTemp = tempProps[i].split("[=]");
           // Only entries with exactly one '=' are kept. "type=Cache" is kept, while "a=b=c" and
           // "flag" are skipped. If a key repeats, the last value wins.
           if (keyValueTemp.length == 2) {
               ht.put(keyValueTemp[0], keyValueTemp[1]);
           }
       }

       // 완성된 defaultObjectName를 초기화해준다.
       ObjectName defaultObjectName = new ObjectName(mgmtObjDomain, ht);

       return defaultObjectName;
   }
   
   /**
    * Object 배열값을 명령어에 따라서 생성한다.
    * @param methodName String
    * @param applicationName String
    * @param handler JdbcBlobURLStreamHandler
    * @param timeOut int
    * @param ipArray String[]
    * @param batchParams String[]
    * @param refApplications String[]
    * @param serviceName String
    * @param operationName String
    * @return Object[]
    */
   public static Object[] objectParamConverter(String methodName, String applicationName, JdbcBlobURLStreamHandler handler
           , int timeOut, String[] ipArray, String[] batchParams, String[] refApplications, String serviceName
           , String operationName) {
       // Each branch must match stringParamConverter for the same name in count and order, because
       // invoke pairs each argument with the signature entry at the same index. An unrecognised
       // name returns null.
       Object[] objectArray = null;
       // 명령어가 queryApplicationStage인 경우에 대한 처리
       if ("queryApplicationStage".equals(methodName)) {
           objectArray = new Object[] { applicationName };
           // 명령어가 deployApplication인 경우에 대한 처리
       } else if ("deployApplication".equals(methodName)) {
           objectArray = new Object[] { applicationName, handler };
           // 명령어가 undeployApplication인 경우에 대한 처리
       } else if ("undeployApplication".equals(methodName)) {
           objectArray = new Object[] { applicationName };
           // 명령어가 predeployApplication인 경우에 대한 처리
       } else if ("predeployApplication".equals(methodName)) {
           objectArray = new Object[] { applicationName, handler, timeOut, ipArray };
           // 명령어가 deployPredeployedApplication인 경우에 대한 처리
       } else if ("deployPredeployedApplication".equals(methodName)) {
           objectArray = new Object[] { refApplications };
           // 명령어가 throwawayPredeployedApplication인 경우에 대한 처리
       } else if ("throwawayPredeployedApplication".equals(methodName)) {
           objectArray = new Object[] { refApplications };
           // 명령어가 getPredeployedApplicationNames인 경우에 대한 처리
       } else if ("getPredeployedApplicationNames".equals(methodName)) {
           // "*" is passed as the single String argument that the signature for these query
           // methods declares.
           objectArray = new Object[] { "*" };
           // 명령어가 getPredeployedApplicationInfos인 경우에 대한 처리
       } else if ("getPredeployedApplicationInfos".equals(methodName)) {
           objectArray = new Object[] { "*" };
           // 명령어가 getDeployedApplicationNames인 경우에 대한 처리
       } else if ("getDeployedApplicationNames".equals(methodName)) {
           objectArray = new Object[] { "*" };
           // 명령어가 getDeployedApplicationInfos인 경우에 대한 처리
       } else if ("getDeployedApplicationInfos".equals(methodName)) {
           objectArray = new Object[] { "*" };
           // 명령어가 clearMessageSourceCache인 경우에 대한 처리
       } else if ("clearMessageSourceCache".equals(methodName)) {
           objectArray = new Object[0];
           // 명령어가 clearAllControlParameterCache인 경우에 대한 처리
       } else if ("clearAllControlParameterCache".equals(methodName)) {
           objectArray = new Object[0];
           // 명령어가 clearControlParameterCache인 경우에 대한 처리
       } else if ("clearControlParameterCache".equals(methodName)) {
           objectArray = new Object[] { applicationName, serviceName, operationName };
           // 명령어가 배치 처리에 대한 경우
       } else if ("start".equals(methodName) || "restart".equals(methodName) || "suspend".equals(methodName)
               || "resume".equals(methodName) || "stop".equals(methodName) || "forcedstop".equals(methodName)
               || methodName.startsWith("set:commitInterval")) {
           objectArray = new Object[] { methodName, batchParams };
       }
       return objectArray;
   }
   
   /**
    * Object 배열값을 명령어에 따라서 생성한다.
    * @param command String
    * @param applicationNames String[]
    * @return Object[]
    */
   public static Object[] objectParamConverter(String command, String[] applicationNames) {
       Object[] objectArray = null;
       // 명령어가 deployPredeployedApplication인 경우에 대한 처리
       if ("deployPredeployedApplication".equals(command)) {
           // The array is wrapped as one element so that it is sent as a single String[] argument,
           // matching the one-entry signature for this command.
           objectArray = new Object[] { applicationNames };
           // 명령어가 throwawayPredeployedApplication인 경우에 대한 처리
       } else if ("throwawayPredeployedApplication".equals(command)) {
           objectArray = new Object[] { applicationNames };
       }
       // deployPredeployedApplication, throwawayPredeployedApplication 명령어가 아닌 경우에 대한 처리는 하지 않음
       return objectArray;
   }
   
   /**
    * Object 배열값을 명령어에 따라서 생성한다.
    * @param command String
    * @return Object[]
    */
   public static Object[] objectParamConverter(String command) {
       Object[] objectArray = null;
       // 명령어가 getPredeployedApplicationNames인 경우에 대한 처리
       if ("getPredeployedApplicationNames".equals(command)) {
           objectArray = new Object[] { "*" };
           // 명령어가 getPredeployedApplicationInfos인 경우에 대한 처리
       } else if ("getPredeployedApplicationInfos".equals(command)) {
           objectArray = new Object[] { "*" };
           // 명령어가 getDeployedApplicationNames인 경우에 대한 처리
       } else if ("getDeployedApplicationNames".equals(command)) {
           objectArray = new Object[] { "*" };
           // 명령어가 getDeployedApplicationInfos인 경우에 대한 처리
       } else if ("getDeployedApplicationInfos".equals(command)) {
           objectArray = new Object[] { "*" };
           // 명령어가 clearMessageSourceCache인 경우에 대한 처리
       } else if ("clearMessageSourceCache".equals(command)) {
           objectArray = new Object[0];
           // 명령어가 clearAllControlParameterCache인 경우에 대한 처리
       } else if ("clearAllControlParameterCache".equals(command)) {
           objectArray = new Object[0];
       }
       // 위 명령어가 아닌 경우에 대한 처리는 하지 않음
       return objectArray;
   }
   
   
   /**
    * Object 배열값을 명령어에 따라서 생성한다.
    * @param command String
    * @param applicationName String[]
    * @param handler JdbcBlobURLStreamHandler[]
    * @param timeOut int
    * @param ipArray String[]
    * @return Object[]
    */
   public static Object[] objectParamConverter(String command, String[] applicationName,
           JdbcBlobURLStreamHandler[] handler, int timeOut, String[] ipArray) {
       logger.info("predeployMultiApplications 파라미터 컨버팅 시작합니다...");
       logger.debug("커맨드:[{}]\n어플리케이션배열:[{}]\nJdbcBlobUrlStreamHandler배열:[{}]\n제한시간:[{}]\n검증IP:[{}]", command,
               CollectionUtils.arrayToList(applicationName),
               CollectionUtils.arrayToList(handler),
               timeOut,
               CollectionUtils.arrayToList(ipArray));
       Object[] objectArray = null;
       // 명령어가 predeployMultiApplications인 경우에 대한 처리
       if ("predeployMultiApplications".equals(command)) {
           // The arrays are passed as whole elements, giving four arguments that line up with the
           // predeployMultiApplications signature.
           objectArray = new Object[] { applicationName, handler, timeOut, ipArray };
       }
       return objectArray;
   }
   
   /**
    * MBeanServerConnection 호출 시 시그니처로 쓰일 String 배열값을 명령어에 따라서 생성한다.
    * @param methodName String
    * @return String[]
    */
   public static String[] stringParamConverter(String methodName) {
       // The result is the MBean signature, given as type names in parameter order. It returns
       // null for an unrecognised name, and a null methodName fails at startsWith.
       String[] stringArray = null;
       if ("queryApplicationStage".equals(methodName)) {
           stringArray = new String[] { String.class.getName() };
       } else if ("deployApplication".equals(methodName)) {
           stringArray = new String[] { String.class.getName(), JdbcBlobURLStreamHandler.class.getName() };
       } else if ("undeployApplication".equals(methodName)) {
           stringArray = new String[] { String.class.getName() };
       } else if ("predeployApplication".equals(methodName)) {
           stringArray = new String[] { String.class.getName(), JdbcBlobURLStreamHandler.class.getName(),
                   long.class.getName(), String[].class.getName() };
       } else if ("predeployMultiApplications".equals(methodName)) {
           stringArray = new String[] { String[].class.getName(), JdbcBlobURLStreamHandler[].class.getName(),
                   long.class.getName(), String[].class.getName() };
       } else if ("deployPredeployedApplication".equals(methodName)) {
           stringArray = new String[] { String[].class.getName() };
       } else if ("throwawayPredeployedApplication".equals(methodName)) {
           stringArray = new String[] { String[].class.getName() };
       } else if ("getPredeployedApplicationNames".equals(methodName)) {
           stringArray = new String[] { String.class.getName() };
       } else if ("getPredeployedApplicationInfos".equals(methodName)) {
           stringArray = new String[] { String.class.getName() };
       } else if ("getDeployedApplicationNames".equals(methodName)) {
           stringArray = new String[] { String.class.getName() };
       } else if ("getDeployedApplicationInfos".equals(methodName)) {
           stringArray = new String[] { String.class.getName() };
       } else if ("clearMessageSourceCache".equals(methodName)) {
           stringArray = new String[0];
       } else if ("clearControlParameterCache".equals(methodName)) {
           stringArray = new String[] { String.class.getName(), String.class.getName(), String.class.getName() };
       } else if ("clearAllControlParameterCache".equals(methodName)) {
           stringArray = new String[0];
       } else if ("start".equals(methodName) || "restart".equals(methodName) || "suspend".equals(methodName)
               || "resume".equals(methodName) || "stop".equals(methodName) || "forcedstop".equals(methodName)
               || methodName.startsWith("set:commitInterval")) {
           stringArray = new String[] { String.class.getName(), String[].class.getName() };
       }
       return stringArray;
   }
}
