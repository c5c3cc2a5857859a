/*
 * Holds one MNS client built from the given QueueProperties and manages its lifetime. The
 * constructor only stores the properties. connectMNSClient builds a CloudAccount from the key id,
 * secret and endpoint and keeps its client, and getMNSClient hands that client to callers.
 * disconnectMNSClient closes the client and clears the field. Callers connect before using
 * getMNSClient and disconnect afterwards, as PushQueueManager does for every message.
 */
package galralia.corebanking.messagepush;

import com.aliyun.mns.client.CloudAccount;
import com.aliyun.mns.client.MNSClient;
import com.aliyun.mns.common.ClientException;
import com.aliyun.mns.common.ServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class CloudQueueConnect.
 */
public class CloudQueueConnect {

    /**
     * The logger.
     */
    final Logger logger = LoggerFactory.getLogger(getClass());
    
    /**
     * Null until connectMNSClient succeeds and again after disconnectMNSClient, so getMNSClient
     * returns null outside a connect/disconnect pair.
     */
    private MNSClient mnsClient;
    
    private QueueProperties  queueProperties;
    
    /**
     * MNS Client connection settings
     */
    public CloudQueueConnect(QueueProperties  queueProperties) {
        this.queueProperties = queueProperties;
    }
    
    /**
     * MNS Client connect
     */
    public boolean connectMNSClient() {
        // Every failure, checked or not, is logged and turned into false rather than thrown, so
        // the caller can pick a fallback; mnsClient is only assigned once the account has been
        // built.
        try {
            if(logger.isInfoEnabled()) {
                // The secret is not printed here because QueueProperties.toString masks it.
                logger.info("connectMNSClient: start: Properties : {}", queueProperties.toString());
            }
            CloudAccount account = new CloudAccount(queueProperties.getAccessKeyId(), 
                                                              queueProperties.getAccessKeySecret(),
                                                              queueProperties.getAccountEndpoint());
            if(account == null) return false;
            mnsClient = account.getMNSClient();
              logger.info("connectMNSClient: connect OK");
        } catch (ClientException ex) {
            logger.error("ClientException: MNS Queue connect error", ex);
            return false;
        } catch (ServiceException ex) {
            logger.error("ServiceException: MNS Queue connect error", ex);
            return false;
        } catch (Exception ex) {
            logger.error("Exception: MNS Queue connect error", ex);
            return false;
        }
        return true;
    }
    
    /**
     * MNS Client disconnect
     */
    public void disconnectMNSClient() {
        try {
            if(mnsClient != null) {
                mnsClient.close();
            }
        } catch (Exception ex) {
            logger.error("Exception: MNS Queue disconnect error", ex);
        }
        // Cleared even when close throws, so the next connectMNSClient starts with a fresh client.
        mnsClient = null;
    }
    
    public MNSClient getMNSClient() {
        return mnsClient;
    }
    
    /**
     * The argument is passed straight to Thread.sleep, so it is taken as milliseconds; zero or
     * negative values return at once and an interruption is kept on the thread.
     */
    public void sleep(int millis) {
      if(millis > 0) {
          try {Thread.sleep(millis);} catch(InterruptedException ex) {Thread.currentThread().interrupt();}
      }
    }
}
