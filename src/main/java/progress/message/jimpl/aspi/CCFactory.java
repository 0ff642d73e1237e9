/*
 * Creates CC instances for plain topic, durable topic and queue connection consumers. Each method
 * first calls checkPersistence on the connection, passing its own name, and builds the CC only
 * after that call returns without an exception.
 */
package progress.message.jimpl.aspi;

import javax.jms.ConnectionConsumer;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.ServerSessionPool;
import javax.jms.Topic;

import progress.message.jimpl.ICCFactory;
import progress.message.jimpl.QueueConnection;
import progress.message.jimpl.TopicConnection;

public final class CCFactory implements ICCFactory {

  public ConnectionConsumer createConnectionConsumer(TopicConnection tc,
      Topic topic, String messageSelector, ServerSessionPool sessionPool, int maxMessages)
      throws JMSException {
    // Any exception thrown by the persistence check propagates to the caller before a CC or its
    // consumer is created.
    tc.checkPersistence("createConnectionConsumer");
    return new CC(tc, topic, messageSelector, sessionPool, maxMessages);
  }

  /**
   * Durable variant keyed by subscriptionName; it uses the separate CC constructor that builds a
   * DurableSubscriber.
   */
  public ConnectionConsumer createDurableConnectionConsumer(TopicConnection tc,
      Topic topic, String subscriptionName, String messageSelector,
      ServerSessionPool sessionPool, int maxMessages) throws JMSException {
    tc.checkPersistence("createDurableConnectionConsumer");
    return new CC(tc, topic, subscriptionName, messageSelector,
        sessionPool, maxMessages);
  }

  /**
   * Queue consumers built here leave CC.selector null even when messageSelector is given.
   */
  public ConnectionConsumer createConnectionConsumer(
      QueueConnection qc, Queue jq, String messageSelector,
      ServerSessionPool sessionPool, int maxMessages)
      throws JMSException {
    qc.checkPersistence("createConnectionConsumer");
    return new CC(qc, jq, messageSelector, sessionPool, maxMessages);
  }

}
