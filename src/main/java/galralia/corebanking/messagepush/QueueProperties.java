/*
 * JAXB model of the queue-properties XML file that PushQueueManager reads: the MNS account key id,
 * secret and endpoint, a reconnect interval, a description and the queue list. The element names
 * come from the annotated setters, for example
 * <queue-properties><access-key-id>x</access-key-id><queues><queue><queue-name>a</queue-name></queue></queues></queue-properties>.
 * toString, used for logging, masks the secret.
 */
package galralia.corebanking.messagepush;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="queue-properties")
public class QueueProperties {
    //설명
    private String description;
    //Ali access-key-id
    private String accessKeyId;
    //Ali access-key-secret
    private String accessKeySecret;
    //Ali account-endpoint
    private String accountEndpoint;
    //재접속 대기주기
    private int reconnectInterval;
    //queues
    private Queues queues;
    
    /**
     * JAXB needs this no-argument constructor; PushQueueManager also uses it as the empty
     * fallback, whose null fields fail its checks.
     */
    public QueueProperties() {}
    
    public QueueProperties(String description, String accessKeyId, String accessKeySecret, String accountEndpoint, int reconnectInterval, Queues queues) {
        this.description = description;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.accountEndpoint = accountEndpoint;
        this.reconnectInterval = reconnectInterval;
        this.queues = queues;
    }
    
    public String getDescription() {
        return description;
    }
    
    @XmlElement(name="description")
    public void setDescription(String description) {
        this.description = description;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    @XmlElement(name="access-key-id")
    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    @XmlElement(name="access-key-secret")
    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getAccountEndpoint() {
        return accountEndpoint;
    }

    @XmlElement(name="account-endpoint")
    public void setAccountEndpoint(String accountEndpoint) {
        this.accountEndpoint = accountEndpoint;
    }

    /**
     * This is 0 when the element is absent, as for any unset int.
     */
    public int getReconnectInterval() {
        return reconnectInterval;
    }

    @XmlElement(name="reconnect-interval")
    public void setReconnectInterval(int reconnectInterval) {
        this.reconnectInterval = reconnectInterval;
    }

    public Queues getQueues() {
        return queues;
    }

    /**
     * Unannotated, so JAXB maps this property to an element named queues by default; its Queues
     * value holds the repeated queue elements.
     */
    public void setQueues(Queues queues) {
        this.queues = queues;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The description is left out of the printout.
        sb.append("\n").append("[PRINT-").append(getClass().getName());
        sb.append("\n").append("    accessKeyId:").append(accessKeyId);
        // the secret is masked since this text is logged
        sb.append("\n").append("    accessKeySecret:").append(accessKeySecret == null ? null : "****");
        sb.append("\n").append("    accountEndpoint:").append(accountEndpoint);
        sb.append("\n").append("    reconnectInterval:").append(reconnectInterval);
        // Queues.toString adds its own lines, so the queue names appear nested here.
        sb.append("\n").append("    Queue:").append(queues);
        sb.append("]");
        return sb.toString();
    }
}
