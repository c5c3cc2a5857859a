/*
 * Propagates cache clears to each instance listed under "cbb-instance"/"cbb_container" by calling
 * a DataCacheClear MBean on it over JMX. Both public methods fetch the list and pass each entry to
 * a helper. The helper opens a connector, gets a proxy from getMBean (which first registers the
 * MBean remotely if its domain is absent), invokes the clear and closes the connector in a finally
 * block. Errors for one instance are caught and logged inside the helper, so the loop still
 * reaches the rest.
 */
package galralia.corebanking.cache.syncronizer;

import galralia.corebanking.cache.DataCacheClear;
import galralia.corebanking.cache.DataCacheClearMBean;
import galralia.corebanking.jmx.CbbJmxUtils;
import galralia.corebanking.jmx.FrmInstanceInfo;
import galralia.corebanking.jmx.FrmInstanceUtils;

import bxm.common.util.StringUtils;

import java.io.IOException;
import java.util.List;

import javax.management.JMX;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BxmInstanceCacheSyncronizer implements CacheSyncronizer {
    final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Clears one key of one named cache on each listed instance; a null or empty list returns
     * silently with nothing done.
     */
    @Override
    public void syncClear(String cacheName, String cacheKey) {
        List<FrmInstanceInfo> frmInstanceList = FrmInstanceUtils
                .selectFrmInstanceList("cbb-instance", "cbb_container");

        if (frmInstanceList == null || frmInstanceList.isEmpty()) {
            return;
        }

        // Instances are handled one after another, each over its own connection; an unreachable
        // one delays later ones, but its exception stays inside the helper.
        for (FrmInstanceInfo frmInstanceInfo : frmInstanceList) {
            _invokMBeanClearCache(frmInstanceInfo, cacheName, cacheKey);
            logger.debug("frmInstanceInfo:{}, callMBeanServer:{}", frmInstanceInfo.toString());
        }
    }

    /**
     * Same flow as syncClear, but each instance is told to clear all its caches.
     */
    @Override
    public void syncClearAll() {
        List<FrmInstanceInfo> frmInstanceList = FrmInstanceUtils
                .selectFrmInstanceList("cbb-instance", "cbb_container");

        if (frmInstanceList == null || frmInstanceList.isEmpty()) {
            return;
        }

        for (FrmInstanceInfo frmInstanceInfo : frmInstanceList) {
            _invokMBeanClearCacheAll(frmInstanceInfo);
            logger.debug("frmInstanceInfo:{}, callMBeanServer:{}", frmInstanceInfo.toString());
        }
    }

    /**
     * Connects to one instance, clears all its caches through the MBean proxy and closes the
     * connector it opened.
     */
    private void _invokMBeanClearCacheAll(FrmInstanceInfo frmInstanceInfo) {
        logger.info("MBEAN으로 등록된 클래스의 메서드 호출을 시작합니다.");
        logger.info("서비스URL은 {} 입니다.", frmInstanceInfo.getMgmtServiceUrl());
        logger.info("환경 프로퍼티는 {} 입니다.", frmInstanceInfo.getMgmtEnvProps());
        logger.info("객체이름 프로퍼티는 {} 입니다.", frmInstanceInfo.getMgmtObjNameProps());

        JMXConnector jmxConnector = null;

        try {
            jmxConnector = getJMXConnection(frmInstanceInfo);

            // A null connector or proxy ends the attempt with an error log; the finally block
            // still runs, and the return skips the closing success log.
            if (jmxConnector == null) {
                logger.error("JMXConnector 객체 획득을 실패 하였습니다.");
                return;
            }

            DataCacheClearMBean clearMbean = getMBean(jmxConnector);

            if (clearMbean == null) {
                logger.error("MBean Proxy create error !!!. {}", "dataCacheClearMbean:name=DataCacheClear");
                return;
            }

            // The call goes over the network through the proxy; a remote failure surfaces here as
            // an exception and is caught below.
            clearMbean.clearInstanceCacheAll();
        } catch (Exception th) {
            logger.error("MBean 클래스 호출 오류 발생 info :{},{}", frmInstanceInfo.getMgmtServiceUrl(),
                    frmInstanceInfo.getMgmtEnvProps());
            logger.error("MBean 클래스 호출 오류 발생 th :", th);
        } finally {
            // Closing is tried whenever a connector was obtained, including after an exception,
            // and a failed close is only logged.
            if (jmxConnector != null) {
                try {
                    jmxConnector.close();
                } catch (Exception e) {
                    logger.error("invokeMethod Exception", e);
                }
            }
        }

        logger.info("MBean 클래스 호출 Successed : service url:{} / env props:{}", frmInstanceInfo.getMgmtServiceUrl(),
                frmInstanceInfo.getMgmtEnvProps());
    }

    /**
     * Same steps as the clear-all helper, passing cacheName and cacheKey unchanged to
     * clearInstanceCache on the remote MBean.
     */
    private void _invokMBeanClearCache(FrmInstanceInfo frmInstanceInfo, String cacheName, String cacheKey) {
        logger.info("MBEAN으로 등록된 클래스의 메서드 호출을 시작합니다.");
        logger.info("서비스URL은 {} 입니다.", frmInstanceInfo.getMgmtServiceUrl());
        logger.info("환경 프로퍼티는 {} 입니다.", frmInstanceInfo.getMgmtEnvProps());
        logger.info("객체이름 프로퍼티는 {} 입니다.", frmInstanceInfo.getMgmtObjNameProps());

        JMXConnector jmxConnector = null;

        try {
            jmxConnector = getJMXConnection(frmInstanceInfo);

            if (jmxConnector == null) {
                logger.error("JMXConnector 객체 획득을 실패 하였습니다.");
                return;
            }

            DataCacheClearMBean clearMbean = getMBean(jmxConnector);

            if (clearMbean == null) {
                logger.error("MBean Proxy create error !!!. {}", "dataCacheClearMbean:name=DataCacheClear");
                return;
            }

            clearMbean.clearInstanceCache(cacheName, cacheKey);
        } catch (Exception th) {
            logger.error("MBean 클래스 호출 오류 발생 info :{},{}", frmInstanceInfo.getMgmtServiceUrl(),
                    frmInstanceInfo.getMgmtEnvProps());
            logger.error("MBean 클래스 호출 오류 발생 th :", th);
        } finally {
            if (jmxConnector != null) {
                try {
                    jmxConnector.close();
                } catch (Exception e) {
                    logger.error("invokeMethod Exception", e);
                }
            }
        }

        logger.info("MBean 클래스 호출 Successed : service url:{} / env props:{}", frmInstanceInfo.getMgmtServiceUrl(),
                frmInstanceInfo.getMgmtEnvProps());
    }

    /**
     * When the remote server lacks the domain, the clear MBean is first registered there, so the
     * proxy reaches it.
     */
    private DataCacheClearMBean getMBean(JMXConnector jmxConnector) throws MalformedObjectNameException, IOException {
        DataCacheClearMBean clearMbean = null;
        ObjectName objectName;
        // I/O errors here or in getDomains propagate to the caller's general exception handler.
        MBeanServerConnection mbsc = jmxConnector.getMBeanServerConnection();

        if (mbsc == null) {
            logger.error("MBeanServerConnection 객체 획득을 실패");
            return null;
        }

        boolean isCreated = false;

        // The MBean counts as present when any domain is named "dataCacheClearMbean"; only the
        // domain is compared, not the full object name.
        for (String domain : mbsc.getDomains()) {
            if ("dataCacheClearMbean".equals(domain)) {
                isCreated = true;
                break;
            }
        }

        // A registration failure is only logged, so the proxy is built either way.
        if (!isCreated) {
            logger.error("Not found DataCacheClear MBean");
            _dataClearMbeanRegister(mbsc);
        }

        objectName = new ObjectName("dataCacheClearMbean:name=DataCacheClear");
        // Building the proxy does not contact the server, so a missing MBean shows only when a
        // method is invoked; true makes the proxy also implement NotificationEmitter.
        clearMbean = JMX.newMBeanProxy(mbsc, objectName, DataCacheClearMBean.class, true);

        return clearMbean;
    }

    private JMXConnector getJMXConnection(FrmInstanceInfo frmInstanceInfo) {
        JMXConnector jmxConnector;

        // Empty env props select the URL-only overload; otherwise the props are passed as well.
        if (StringUtils.isEmpty(frmInstanceInfo.getMgmtEnvProps())) {
            jmxConnector = CbbJmxUtils.getJMXConnector(frmInstanceInfo.getMgmtServiceUrl());
        } else {
            jmxConnector = CbbJmxUtils.getJMXConnector(frmInstanceInfo.getMgmtServiceUrl(), frmInstanceInfo.getMgmtEnvProps());
        }

        return jmxConnector;
    }

    /**
     * Registers the clear MBean on the server of the connection; a failure is logged.
     */
    private void _dataClearMbeanRegister(MBeanServerConnection mbsc) {
        // createMBean instantiates the class by name on the remote server, so that server must be
        // able to load DataCacheClear.
        try {
            mbsc.createMBean(DataCacheClear.class.getName(), new ObjectName("dataCacheClearMbean:name=DataCacheClear"));
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
    }
}
