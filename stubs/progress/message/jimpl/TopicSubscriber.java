package progress.message.jimpl;

import javax.jms.JMSException;
import javax.jms.Topic;

import progress.message.zclient.IMessageHandler;

/**
 * Stand-in for the messaging client's topic subscriber: it gets what is published while it is open.
 */
public class TopicSubscriber extends MessageConsumer {
  public TopicSubscriber(TopicConnection con, TopicSession session, Topic topic,
      String messageSelector, IMessageHandler handler) throws JMSException {
    super(con, topic, null, messageSelector, handler);
  }
}
