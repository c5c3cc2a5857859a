/*
 * JAXB wrapper for the queues element that holds the repeated queue children as a list. The list
 * may be null or empty; PushQueueManager treats both as having no queues, and toString then prints
 * only the header line.
 */
package galralia.corebanking.messagepush;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="queues")
public class Queues {
    
    private List<Queue> queues;

    public Queues() {}
    
    public Queues(List<Queue> queues) {
        this.queues = queues;
    }
    
    public List<Queue> getQueues() {
        return queues;
    }

    @XmlElement(name="queue")
    public void setQueues(List<Queue> queues) {
        this.queues = queues;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n").append("[PRINT-").append(getClass().getName());
        if(queues != null) for(Queue queue : queues) {
            sb.append("\n").append("    queueName:").append(queue.getQueueName());
        }
        sb.append("]");
        return sb.toString();
    }
}
