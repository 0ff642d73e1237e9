package progress.message.jimpl;

import javax.jms.JMSException;

/**
 * Stand-in for the messaging client's JMSException factory.
 */
public final class JMSExceptionUtil {
  public static JMSException createJMSException(String reason, Exception linked) {
    JMSException e = new JMSException(reason);
    e.setLinkedException(linked);
    return e;
  }
}
