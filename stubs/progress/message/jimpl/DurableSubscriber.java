package progress.message.jimpl;

import javax.jms.JMSException;
import javax.jms.Topic;

import progress.message.zclient.IMessageHandler;

/**
 * Stand-in for the messaging client's durable subscriber: it gets what its subscription keeps.
 */
public class DurableSubscriber extends MessageConsumer {
  public DurableSubscriber(TopicConnection con, TopicSession session, String subscriptionName,
      Topic topic, String messageSelector, boolean noLocal, IMessageHandler handler)
      throws JMSException {
    super(con, topic, subscriptionName, messageSelector, handler);
  }
}
