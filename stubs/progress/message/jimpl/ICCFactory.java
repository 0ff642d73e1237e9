package progress.message.jimpl;

import javax.jms.ConnectionConsumer;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.ServerSessionPool;
import javax.jms.Topic;

/**
 * Stand-in for the messaging client's hook to its connection-consumer plug-in.
 */
public interface ICCFactory {
  ConnectionConsumer createConnectionConsumer(TopicConnection tc, Topic topic,
      String messageSelector, ServerSessionPool sessionPool, int maxMessages) throws JMSException;

  ConnectionConsumer createDurableConnectionConsumer(TopicConnection tc, Topic topic,
      String subscriptionName, String messageSelector, ServerSessionPool sessionPool,
      int maxMessages) throws JMSException;

  ConnectionConsumer createConnectionConsumer(QueueConnection qc, Queue queue,
      String messageSelector, ServerSessionPool sessionPool, int maxMessages) throws JMSException;
}
