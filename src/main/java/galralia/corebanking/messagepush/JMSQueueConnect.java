/*
 * Opens a JMS producer for one queue configured in the container and sends text messages through
 * it. The constructor looks up the connection factory and the destination in JNDI under
 * java:comp/env, then creates a connection, a session and a producer. These stay open until
 * disconnect closes them in the reverse order. sendMessage therefore only works on an instance
 * whose constructor returned and that has not been disconnected.
 */
package galralia.corebanking.messagepush;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The Class JMSQueueConnect.
 */
public class JMSQueueConnect {

    /**
     * JNDI names resolved under the java:comp/env/ prefix, so the container must bind both
     * resources there.
     */
    public static final String JMS_FACTORY = "serviceEndpointQCF";            
    public static final String QUEUE = "serviceEndpointRQ";    
    
    InitialContext initCtx;
    ConnectionFactory connectionFactory;
    Connection connection;
    Session session;
    MessageProducer producer;

    /**
     * JMS Queue connect
     * @throws JMSException 
     * @throws NamingException 
     */
    public JMSQueueConnect() throws NamingException, JMSException {
          // All JMS resources are opened here; if a later step throws, the ones already opened
          // are closed.
          initCtx = new InitialContext();            
          connectionFactory = (ConnectionFactory) initCtx.lookup("java:comp/env/" + JMS_FACTORY);
          connection = connectionFactory.createConnection();
          try {
              // Non-transacted with automatic acknowledgement, so each send takes effect at once
              // without a commit.
              session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
              producer = session.createProducer((Destination) initCtx.lookup("java:comp/env/" + QUEUE));
          } catch (NamingException | JMSException e) {
              disconnect();
              throw e;
          }
    }
    
    public void sendMessage(String text) throws JMSException {
        TextMessage textMessage = session.createTextMessage();
        textMessage.setText(text);
        producer.send(textMessage); 
    }
    
    public void disconnect() {
        // Each close is tried on its own and a failure is only printed, so a failed producer close
        // still lets the session and the connection close.
        if (producer != null)
            try { producer.close(); } catch (JMSException e) { e.printStackTrace(); }
        if (session != null)
            try {session.close(); } catch (JMSException e) { e.printStackTrace(); }    
        if (connection != null)
            try {  connection.close(); } catch (JMSException e) { e.printStackTrace(); }            
    }
}
