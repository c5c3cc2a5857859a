/*
 * JAXB binding for one queue element. Its queue-name child holds the name that PushQueueManager
 * uses as a map key and as the MNS queue name, and toString prints the class name and that name on
 * indented lines.
 */
package galralia.corebanking.messagepush;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="queue")
public class Queue {
    
    private String queueName;

    public String getQueueName() {
        return queueName;
    }

    @XmlElement(name="queue-name")
    public void setQueueName(String queueName) {
        this.queueName = queueName;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n").append("[PRINT-").append(getClass().getName());
        sb.append("\n").append("    queueName:").append(queueName);
        sb.append("]");
        return sb.toString();
    }
}
