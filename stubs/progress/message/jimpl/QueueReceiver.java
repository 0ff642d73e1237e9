package progress.message.jimpl;

import javax.jms.JMSException;
import javax.jms.Queue;

import progress.message.client.EGeneralException;
import progress.message.zclient.IMessageHandler;

/**
 * Stand-in for the messaging client's queue receiver; it makes its first get request when made.
 */
public class QueueReceiver extends MessageConsumer {
  private int outstanding = 1;

  public QueueReceiver(QueueConnection con, QueueSession session, Queue queue,
      String messageSelector, IMessageHandler handler) throws JMSException {
    super(con, queue, null, messageSelector, handler);
  }

  public void decrementOutstandingRequested() {
    outstanding--;
  }

  /** Makes a get request unless one is outstanding. */
  public void makeGetRequest() throws EGeneralException {
    if (isClosing()) {
      throw new EGeneralException("the receiver is closed");
    }
    if (outstanding < 1) {
      outstanding++;
      Broker.subscribe(this);
    }
  }
}
