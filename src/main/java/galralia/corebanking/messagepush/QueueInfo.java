/*
 * Pairs a configured queue name with the CloudQueue that PushQueueManager last opened or created
 * for it; the CloudQueue stays null until a send first reaches that queue.
 */
package galralia.corebanking.messagepush;

import com.aliyun.mns.client.CloudQueue;

/**
 * The Class QueueInfo
 */
public class QueueInfo{
    private String queueName;
    private CloudQueue cloudQueue;
    
    public String getQueueName() {
        return queueName;
    }
    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }
    public CloudQueue getCloudQueue() {
        return cloudQueue;
    }
    public void setCloudQueue(CloudQueue cloudQueue) {
        this.cloudQueue = cloudQueue;
    }
}
