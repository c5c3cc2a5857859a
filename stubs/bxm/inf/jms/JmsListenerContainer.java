/* Stand-in for the host framework's JMS listener container, written from how this project's code calls it. */
package bxm.inf.jms;

import bxm.container.ApplicationContainer;
import bxm.request.ContextHeader;
import bxm.request.RequestTrace;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.naming.InitialContext;

import org.apache.activemq.broker.BrokerService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Started with the web service: the embedded ActiveMQ broker on the {@code cbb.jms.broker.url} setting
 * (default tcp://127.0.0.1:61616; {@code cbb.jms.broker.embedded=false} leaves it to an outside broker), then,
 * when the container configuration names {@code jms.endpoint.class} and {@code jms.endpoint.request.queue}, the
 * endpoint listening on that queue through the connection factory {@code jms.endpoint.connection.factory}
 * (JNDI). A request with a JMSReplyTo gets a BytesMessage reply there, correlated by the request's message id.
 */
public class JmsListenerContainer {

    private static final Logger logger = LoggerFactory.getLogger(JmsListenerContainer.class);

    private BrokerService broker;
    private Connection connection;

    public static JmsListenerContainer start(ApplicationContainer container) throws Exception {
        JmsListenerContainer listener = new JmsListenerContainer();
        String brokerUrl = System.getProperty("cbb.jms.broker.url", "tcp://127.0.0.1:61616");
        if (!brokerUrl.isEmpty() && !"false".equals(System.getProperty("cbb.jms.broker.embedded"))) {
            listener.broker = new BrokerService();
            listener.broker.setBrokerName("cbb");
            listener.broker.setPersistent(false);
            listener.broker.setUseJmx(false);
            listener.broker.setUseShutdownHook(false);
            listener.broker.addConnector(brokerUrl);
            listener.broker.start();
        }
        String endpointClass = container.getProperty("jms.endpoint.class");
        String queue = container.getProperty("jms.endpoint.request.queue");
        if (endpointClass == null || queue == null) {
            return listener;
        }
        final ClassLoader loader = Thread.currentThread().getContextClassLoader();
        final JmsServiceEndpoint endpoint = (JmsServiceEndpoint) loader.loadClass(endpointClass).getDeclaredConstructor().newInstance();
        endpoint.setApplicationContainer(container);
        endpoint.setEncoding(container.getProperty("jms.endpoint.encoding"));
        endpoint.setHeaderClass(loader.loadClass(container.getRequestHeaderClassName()).asSubclass(ContextHeader.class));
        endpoint.setRequestTraceClass(loader.loadClass(container.getRequestTraceClassName()).asSubclass(RequestTrace.class));

        ConnectionFactory factory = (ConnectionFactory) new InitialContext().lookup(container.getProperty("jms.endpoint.connection.factory"));
        listener.connection = factory.createConnection();
        final Session session = listener.connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        final MessageProducer producer = session.createProducer(null);
        session.createConsumer(session.createQueue(queue)).setMessageListener(request -> {
            Thread.currentThread().setContextClassLoader(loader);
            try {
                Destination replyTo = request.getJMSReplyTo();
                if (replyTo == null) {
                    endpoint.onMessageNoReply(request);
                    return;
                }
                BytesMessage reply = session.createBytesMessage();
                endpoint.onMessageReply(request, reply);
                reply.setJMSCorrelationID(request.getJMSMessageID());
                producer.send(replyTo, reply);
            } catch (JMSException e) {
                logger.error("JMS request could not be answered.", e);
            }
        });
        listener.connection.start();
        logger.info("JMS endpoint [{}] listens on queue [{}].", endpointClass, queue);
        return listener;
    }

    public void stop() throws Exception {
        if (connection != null) {
            connection.close();
        }
        if (broker != null) {
            broker.stop();
            broker.waitUntilStopped();
        }
    }
}
