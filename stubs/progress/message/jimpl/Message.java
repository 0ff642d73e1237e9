package progress.message.jimpl;

import java.util.HashMap;

import javax.jms.JMSException;

import org.apache.activemq.command.ActiveMQTextMessage;

import progress.message.zclient.Envelope;

/**
 * Stand-in for the messaging client's message: a text message built from an envelope, which knows
 * the consumer that acknowledges it and the connection consumer that redelivers it.
 */
public class Message extends ActiveMQTextMessage {
  Envelope envelope;
  IConnectionConsumer connectionConsumer;
  MessageConsumer consumer;

  /** A new message holding the envelope's text and properties. */
  public static Message createMessage(Envelope envelope) throws JMSException {
    Message m = new Message();
    m.envelope = envelope;
    m.setText(envelope.text);
    m.properties = new HashMap<>(envelope.properties);
    return m;
  }

  public void setPropertiesReadOnly(boolean readOnly) {
    setReadOnlyProperties(readOnly);
  }

  public void setBodyReadOnly(boolean readOnly) {
    setReadOnlyBody(readOnly);
  }

  public void setConnectionConsumer(IConnectionConsumer cc, Session session,
      MessageConsumer consumer) {
    this.connectionConsumer = cc;
    this.consumer = consumer;
  }
}
