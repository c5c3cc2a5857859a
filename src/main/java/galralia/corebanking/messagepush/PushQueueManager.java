/*
 * Sends one text message to every configured cloud queue and falls back to a JMS queue when the
 * cloud service cannot be used. The settings come from an XML file that the push.queue.property
 * system property names inside the user's home directory. If those settings are incomplete, the
 * manager keeps null properties and never touches MNS. Each sendMessage connects a fresh MNS
 * client, opens or creates every named queue, puts the message on each and disconnects. If
 * connecting fails, it builds a JMSQueueConnect on first need, keeps it across calls and drops it
 * after a JMS error.
 */
package galralia.corebanking.messagepush;

import galralia.corebanking.frm.app.BizApplicationException;

import com.aliyun.mns.client.CloudQueue;
import com.aliyun.mns.common.ClientException;
import com.aliyun.mns.common.ServiceException;
import com.aliyun.mns.model.Message;
import com.aliyun.mns.model.QueueMeta;
import com.galralia.network.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jms.JMSException;
import javax.naming.NamingException;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class PushQueueManager.
 */
public class PushQueueManager {

    /**
     * The logger.
     */
    final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * The QueueProperties 정보
     */
    private QueueProperties queueProperties = _parsingQueueProperties();
    
    /**
     * The CloudQueueConnect 정보
     */
    private CloudQueueConnect cloudQueueConnect;
    
    /**
     * Keyed by queue name. It is null when the properties were rejected; sendMessage reaches its
     * loop over this map only after _queueConnect succeeds, which needs accepted properties.
     */
    private Map<String, QueueInfo> queueInfoMap;
    
    /**
     * The PushQueueManager 정보
     */
    private static PushQueueManager instance;
    
    /**
     * The JMSQueueConnect 정보
     */
    private JMSQueueConnect jmsQueueConnect;
    
    //==========================================================================
    
    /**
     * Gets the single instance of PushQueueManager.
     */
    public static synchronized PushQueueManager getInstance() {
        // Created lazily under the class lock, so concurrent first calls still build one instance,
        // and the properties file is read only once for that instance's lifetime.
        if (instance == null) {
            instance = new PushQueueManager();
        }
        return instance;
    }

    /**
     * MNS 큐 정보초기화(QueueProperties)
     */
    private PushQueueManager() {
        // queueProperties is already set here by its field initializer. That initializer runs
        // before this body and after logger, because logger is declared first; moving it above
        // logger would leave logger null inside _parsingQueueProperties.
        if(logger.isInfoEnabled()) logger.info("Queue Properties : {}", queueProperties.toString());
        
        // Rejected properties are set to null so that _queueConnect and _queueDisconnect skip MNS;
        // queueInfoMap and cloudQueueConnect then stay null.
        if(!_checkProperties(queueProperties)) {
            queueProperties = null;
            return;
        }
        
        //Queue info per queue name
        queueInfoMap = new HashMap<String, QueueInfo>();
        for(Queue queue : queueProperties.getQueues().getQueues()) {
            QueueInfo queueInfo = new QueueInfo();
            queueInfo.setQueueName(queue.getQueueName());            
            // Duplicate queue names collapse into one entry, so a message goes once to each
            // distinct name.
            queueInfoMap.put(queue.getQueueName(), queueInfo);
        }
        
        //Aliyun MNS Connect
        cloudQueueConnect = new CloudQueueConnect(queueProperties);
    }

    private QueueProperties _parsingQueueProperties() {
        String propertyFileName = System.getProperty("push.queue.property");
        // Without the property an empty QueueProperties is returned, which _checkProperties then
        // rejects, leaving only the JMS path.
        if (propertyFileName == null) return new QueueProperties();

        if (logger.isInfoEnabled()) logger.info("[parsingNetworkProperties] : propertyFileName: {}", propertyFileName);
        try {
            QueueProperties properties = null;

            //Create JAXB Context
            JAXBContext context = JAXBContext.newInstance(QueueProperties.class);

            //Create Unmarshaller 
            Unmarshaller um = context.createUnmarshaller();

            //Unmarshal 
            final String path = System.getProperty("user.home") + "/" + propertyFileName;
            // The file name is always joined to the home directory; for example, home /home/app
            // and property push/queue.xml give /home/app/push/queue.xml.
            final File xmlFile = new File(path);
            properties = (QueueProperties) um.unmarshal(xmlFile);
            
            return properties;
        } catch (JAXBException e) {
            // A parse failure is treated like a missing property and yields an empty
            // QueueProperties.
            logger.error("Queue property file parsing error : {}", propertyFileName);
            return new QueueProperties();
        }
    }
    
    private boolean _checkProperties(QueueProperties properties) {
        // Needs the key id, the secret and the endpoint plus at least one queue; failing any check
        // disables MNS for the manager's lifetime.
        if(StringUtils.isEmpty(properties.getAccessKeyId())) return false;
        if(StringUtils.isEmpty(properties.getAccessKeySecret())) return false;
        if(StringUtils.isEmpty(properties.getAccountEndpoint())) return false;
        // Also rejects a queues element with no queue children.
        if(properties.getQueues() == null || properties.getQueues().getQueues() == null || properties.getQueues().getQueues().size() == 0 ) return false;
        return true;
    }

    /**
     * Queue 전송(MNS Client, JMS fallback)
     */
    public void sendMessage(String sendMessage) throws BizApplicationException {
        if(StringUtils.isEmpty(sendMessage)) throw new BizApplicationException("AUICME0028", null);
        if(logger.isDebugEnabled()) logger.debug("Push message : {}", sendMessage);
        
        if(!_queueConnect()) {
        	// The disconnect after a failed connect clears any client left from it; with rejected
        	// properties it does nothing.
        	_queueDisconnect();
        	if(_checkJMSQueue()) {
        		// A JMS failure inside sendMessageJMS is thrown as AAPCME0215.
        		sendMessageJMS(sendMessage);
        		return;
        	} else {
        		throw new BizApplicationException("AAPCME0215", null);
        	}
        }
        Message message = new Message(); 
        message.setMessageBody(sendMessage);

        //Open Queue
        int count = 0;
        // HashMap order is unspecified, so the queues are tried in no fixed order. A queue that
        // cannot be opened is skipped, but any put failure disconnects and aborts the rest, and
        // earlier queues have already received the message.
        Iterator<QueueInfo> iter = queueInfoMap.values().iterator();
        while(iter.hasNext()) {
            QueueInfo queueInfo = iter.next();
            CloudQueue cloudQueue = _openQueue(queueInfo.getQueueName());
            if(cloudQueue== null) continue;
            if(logger.isDebugEnabled()) logger.debug("Push message : QueueName {}", queueInfo.getQueueName());
            try {
                cloudQueue.putMessage(message);
                count++;
            } catch (ClientException ex) {
                logger.error("ClientException: Queue send error {}", queueInfo.getQueueName(), ex);
                _queueDisconnect();
                throw new BizApplicationException("AAPCME0215", new Object[] {ex.getMessage()});
            } catch (ServiceException ex) {
                logger.error("ServiceException: Queue send error {}", queueInfo.getQueueName(), ex);
                _queueDisconnect();
                throw new BizApplicationException("AAPCME0215", new Object[] {ex.getMessage()});
            } catch (Exception ex) {
                logger.error("Exception: Queue send error {}", queueInfo.getQueueName(), ex);
                _queueDisconnect();
                throw new BizApplicationException("AAPCME0215", new Object[] {ex.getMessage()});
            }            
        }
        if(logger.isDebugEnabled()) logger.debug("Push message : count {}", count);
        _queueDisconnect();
        // Example: with three queues where one cannot be opened, count ends at 2 and the send
        // succeeds; it is an error only when no queue accepted the message.
        if(count == 0) throw new BizApplicationException("AAPCME0215", null);
    }
    
    /**
     * Queue 전송(JMS Client)
     */
    private void sendMessageJMS(String sendMessage) throws BizApplicationException {
    	try {
			jmsQueueConnect.sendMessage(sendMessage);
		} catch (JMSException e) {
			// The broken connection is closed and dropped so that the next _checkJMSQueue builds a
			// new one.
			jmsQueueConnect.disconnect();
			jmsQueueConnect = null;
			e.printStackTrace();
			throw new BizApplicationException("AAPCME0215", new Object[] {e.getMessage()});
		}
    }
    
    /**
     * JMSQueueConnect 체크
     */
    private boolean _checkJMSQueue() {
    	// Created on first need and then reused; a failed creation leaves the field null, so a
    	// later call tries again.
    	if(jmsQueueConnect == null) {
    		try {
				jmsQueueConnect = new JMSQueueConnect();
			} catch (NamingException | JMSException e) {
				logger.error("Error : ", e);				
				return false;
			}
    	}
    	return true;
    }

    private CloudQueue _openQueue(String queueName) {
        if(logger.isInfoEnabled()) logger.info("openQueue: {}", queueName);
        
        QueueInfo queueInfo = queueInfoMap.get(queueName);
        if(queueInfo == null) return null;
        // A reference is tried first, and the queue is created only when that yields null or
        // fails; both paths record the queue in its QueueInfo.
        CloudQueue cloudQueue = _queueReference(queueName);
        if(cloudQueue != null) {
            queueInfo.setCloudQueue(cloudQueue);
            return cloudQueue;
        }
        
        cloudQueue = _queueCreate(queueName);
        if(cloudQueue != null) {
            queueInfo.setCloudQueue(cloudQueue);
            return cloudQueue;
        }
        
        return null;
    }
    
    private CloudQueue _queueReference(String queueName) {
        CloudQueue cloudQueue = null;
        try {
            // Relies on connectMNSClient having set the client; a null client raises an exception
            // here that the catch below turns into a null result.
            cloudQueue = cloudQueueConnect.getMNSClient().getQueueRef(queueName);
        } catch (ClientException ex) {
            logger.error("ClientException: Queue open error {}", queueName, ex);
        } catch (ServiceException ex) {
            logger.error("ServiceException: Queue open error {}", queueName, ex);
        } catch (Exception ex) {
            logger.error("Exception: Queue open error {}", queueName, ex);
        }
        
        return cloudQueue;
    }
    
    private CloudQueue _queueCreate(String queueName) {
        CloudQueue cloudQueue = null;
        try {
            QueueMeta meta = new QueueMeta();
            meta.setQueueName(queueName);
            // The values are passed as the setters name them: 30 polling-wait seconds, a maximum
            // message size of 8192 and a retention period of 60. They apply only when the queue is
            // created here.
            meta.setPollingWaitSeconds(30);
            meta.setMaxMessageSize(8192l);
            meta.setMessageRetentionPeriod(60l);
            cloudQueue = cloudQueueConnect.getMNSClient().createQueue(meta);
        } catch (ClientException ex) {
            logger.error("ClientException: Queue create error {}",queueName, ex);
        } catch (ServiceException ex) {
            logger.error("ServiceException: Queue create error {}",queueName, ex);
        } catch (Exception ex) {
            logger.error("Exception: Queue create create {}",queueName, ex);
        }
        return cloudQueue;
    }
    
    /**
     * Queue 연결(MNS) 
     */
    private boolean _queueConnect() {
        // Returns false when the properties were rejected, which sends sendMessage to the JMS
        // fallback.
        if(queueProperties != null) {
            return cloudQueueConnect.connectMNSClient();
        }
        return false;
    }
    
    /**
     * Close Queue 연결
     */
    private void _queueDisconnect() {
        if(queueProperties != null) {
            cloudQueueConnect.disconnectMNSClient();
        }
    }
}
