package progress.message.jimpl;

import javax.jms.JMSException;

/**
 * Stand-in for the messaging client's compiled message selector.
 */
public interface IMessageSelector {
  boolean match(Message message) throws JMSException;
}
