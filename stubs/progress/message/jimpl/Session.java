package progress.message.jimpl;

import java.io.Serializable;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.jms.*;

/**
 * Stand-in for the messaging client's session: it runs the messages a connection consumer loads
 * into it through its listener. The JMS members that no connection consumer uses are not supported.
 */
public class Session implements javax.jms.Session {
  private final Connection connection;
  private final ConcurrentLinkedQueue<Message> loaded = new ConcurrentLinkedQueue<>();
  private volatile MessageListener listener;
  private volatile boolean closing;

  Session(Connection connection) {
    this.connection = connection;
  }

  public Connection getJconnection() {
    return connection;
  }

  public boolean isClosing() {
    return closing;
  }

  public void close() {
    closing = true;
  }

  public void loadMsgFromCC(Message message) {
    loaded.add(message);
  }

  /** Nothing in this stand-in reads the server session. */
  public void setServerSession(ServerSession serverSession) {
  }

  public boolean getUseInternalThreadForCCDelivery() {
    return connection.useInternalThread;
  }

  public void startDeliveryThread() {
    new Thread(this).start();
  }

  public void setMessageListener(MessageListener listener) {
    this.listener = listener;
  }

  /**
   * Hands each loaded message to the listener, then acknowledges it; a message whose listener
   * throws goes back to its connection consumer for redelivery.
   */
  public synchronized void run() {
    for (Message m; (m = loaded.poll()) != null; ) {
      try {
        listener.onMessage(m);
        m.consumer.acknowledge(m.envelope, connection.zSession);
      } catch (RuntimeException e) {
        m.connectionConsumer.redeliver(m.envelope);
      }
    }
  }

  private static UnsupportedOperationException unsupported() {
    return new UnsupportedOperationException("not supported");
  }

  /**
   * These JMS members throw UnsupportedOperationException in this stub, while a JMS session
   * creates the message, producer, consumer or destination asked for and reports or applies its
   * transaction and acknowledge mode.
   */
  public BytesMessage createBytesMessage() { throw unsupported(); }
  public MapMessage createMapMessage() { throw unsupported(); }
  public javax.jms.Message createMessage() { throw unsupported(); }
  public ObjectMessage createObjectMessage() { throw unsupported(); }
  public ObjectMessage createObjectMessage(Serializable o) { throw unsupported(); }
  public StreamMessage createStreamMessage() { throw unsupported(); }
  public TextMessage createTextMessage() { throw unsupported(); }
  public TextMessage createTextMessage(String t) { throw unsupported(); }
  public boolean getTransacted() { throw unsupported(); }
  public int getAcknowledgeMode() { throw unsupported(); }
  public void commit() { throw unsupported(); }
  public void rollback() { throw unsupported(); }
  public void recover() { throw unsupported(); }
  public MessageProducer createProducer(Destination d) { throw unsupported(); }
  public javax.jms.MessageConsumer createConsumer(Destination d) { throw unsupported(); }
  public javax.jms.MessageConsumer createConsumer(Destination d, String s) { throw unsupported(); }
  public javax.jms.MessageConsumer createConsumer(Destination d, String s, boolean n) { throw unsupported(); }
  public Queue createQueue(String n) { throw unsupported(); }
  public Topic createTopic(String n) { throw unsupported(); }
  public javax.jms.TopicSubscriber createDurableSubscriber(Topic t, String n) { throw unsupported(); }
  public javax.jms.TopicSubscriber createDurableSubscriber(Topic t, String n, String s, boolean l) { throw unsupported(); }
  public QueueBrowser createBrowser(Queue q) { throw unsupported(); }
  public QueueBrowser createBrowser(Queue q, String s) { throw unsupported(); }
  public TemporaryQueue createTemporaryQueue() { throw unsupported(); }
  public TemporaryTopic createTemporaryTopic() { throw unsupported(); }
  public void unsubscribe(String n) { throw unsupported(); }
  /**
   * Throws in this stub, while a JMS session returns the listener that setMessageListener stored.
   */
  public MessageListener getMessageListener() { throw unsupported(); }
}
