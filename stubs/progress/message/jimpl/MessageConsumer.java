package progress.message.jimpl;

import javax.jms.Destination;
import javax.jms.JMSException;

import org.apache.activemq.filter.BooleanExpression;
import org.apache.activemq.filter.MessageEvaluationContext;
import org.apache.activemq.selector.SelectorParser;

import progress.message.zclient.Envelope;
import progress.message.zclient.IMessageHandler;
import progress.message.zclient.Session;

/**
 * Stand-in for the messaging client's message consumer, registered with the Broker when made: what
 * the Broker hands it is queued on its connection's client session, for its handler.
 */
public class MessageConsumer implements Cloneable {
  final Destination destination;
  final String subscriptionName;
  private final Session zSession;
  private final IMessageHandler handler;
  private final IMessageSelector selector;
  private volatile boolean closing;

  MessageConsumer(Connection con, Destination destination, String subscriptionName,
      String messageSelector, IMessageHandler handler) throws JMSException {
    this.destination = destination;
    this.subscriptionName = subscriptionName;
    this.zSession = con.zSession;
    this.handler = handler;
    if (messageSelector == null || messageSelector.isEmpty()) {
      selector = null;
    } else {
      BooleanExpression expression = SelectorParser.parse(messageSelector);
      selector = m -> {
        MessageEvaluationContext context = new MessageEvaluationContext();
        context.setMessageReference(m);
        return expression.matches(context);
      };
    }
    Broker.subscribe(this);
  }

  public IMessageSelector getSelector() {
    return selector;
  }

  /** The consumer is its own client-side message handler. */
  public MessageConsumer getZmessageHandler() {
    return this;
  }

  public Session getSession() {
    return zSession;
  }

  public Session getMessageQueue() {
    return zSession;
  }

  void deliver(Envelope envelope) {
    zSession.addElement(envelope, handler);
  }

  boolean accepts(Envelope envelope) {
    try {
      return selector == null || selector.match(Message.createMessage(envelope));
    } catch (JMSException e) {
      return false;
    }
  }

  public void acknowledge(Envelope envelope, Session zs) {
    Broker.acknowledge(this, envelope);
  }

  public void release(Envelope envelope) {
    Broker.release(envelope);
  }

  /** Nothing in this stand-in reads the bound session. */
  public void bindSession(javax.jms.Session session) {
  }

  public boolean isClosing() {
    return closing;
  }

  public void close() {
    closing = true;
    Broker.close(this);
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
