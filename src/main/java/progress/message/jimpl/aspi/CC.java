/*
 * Implements a JMS connection consumer backed by a topic subscriber, a durable subscriber or a
 * queue receiver, depending on which constructor is used. Each constructor checks maxMessages and
 * the pool, reuses or creates the connection's non-transacted auto-acknowledge default session,
 * and builds the consumer with a CCHandler as its message handler. The handler uses the static
 * accessors below to build read-only messages, take a server session from the pool and pass the
 * message to it. The ss field holds the server session the handler took most recently, and
 * redeliver puts envelopes back on the consumer's queue.
 */
package progress.message.jimpl.aspi;

import javax.jms.ConnectionConsumer;
import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.ServerSession;
import javax.jms.ServerSessionPool;
import javax.jms.Topic;

import progress.message.jimpl.Connection;
import progress.message.jimpl.DurableSubscriber;
import progress.message.jimpl.IConnectionConsumer;
import progress.message.jimpl.IMessageSelector;
import progress.message.jimpl.JMSExceptionUtil;
import progress.message.jimpl.Message;
import progress.message.jimpl.MessageConsumer;
import progress.message.jimpl.QueueConnection;
import progress.message.jimpl.QueueReceiver;
import progress.message.jimpl.QueueSession;
import progress.message.jimpl.TopicConnection;
import progress.message.jimpl.TopicSession;
import progress.message.jimpl.TopicSubscriber;
import progress.message.zclient.Envelope;
import progress.message.zclient.IMessageHandler;
import progress.message.zclient.Session;

final class CC implements ConnectionConsumer, IConnectionConsumer {

  // default session shared with the owning connection
  private javax.jms.Session defaultSession = null;
  /**
   * Copied from the consumer for topic and durable consumers; it stays null for queue consumers.
   */
  IMessageSelector selector = null;
  /**
   * Written by assignServerSession each time the handler takes a server session and read back
   * through serverSessionOf, so only the most recent one is kept.
   */
  private ServerSession ss = null;
  ServerSessionPool spool = null;
  MessageConsumer consumer = null;
  Connection ownerConnection = null;
  final static int TOPIC_TYPE = 1;
  final static int DURABLE_TYPE = 2;
  final static int QUEUE_TYPE = 3;
  /**
   * Set to one of the three constants above. The handler compares it with QUEUE_TYPE before
   * casting the consumer to QueueReceiver to request the next message.
   */
  int destinationType = 0;
  private IMessageHandler ih;
  /**
   * The zclient session behind the consumer's message handler, which the handler passes when
   * acknowledging messages that fail the selector.
   */
  private Session zmh;

  CC(TopicConnection con, Topic topic,
     String messageSelector, ServerSessionPool sessionPool,
     int maxMessages) throws JMSException {
    // maxMessages is only range-checked; for example, 0 or -3 is rejected, and any value of 1 or
    // more is accepted without being stored.
    if (maxMessages < 1) {
      throw JMSExceptionUtil.createJMSException(prAccessor.getString("INVALID_MAXMESSAGES"), null);
    }
    if (sessionPool == null) {
      throw JMSExceptionUtil.createJMSException(prAccessor.getString("INVALID_SSPOOL"), null);
    }
    spool = sessionPool;

    //reuse the default JSession if it already exists or create new then store it
    defaultSession = ((Connection)con).getDefaultJSession();
    // The created session is stored on the connection, so later connection consumers on the same
    // connection find it and share it.
    if (defaultSession == null) {
      defaultSession = con.createTopicSession(false,
          TopicSession.AUTO_ACKNOWLEDGE);
      ((Connection)con).setDefaultJSession(defaultSession);
    }

    // The handler must exist before the consumer because the consumer constructor takes it; the
    // handler keeps a reference back to this CC.
    ih = new CCHandler(this, null);
    consumer = new TopicSubscriber(con, (TopicSession) defaultSession,
      topic, messageSelector, ih);
    ownerConnection = con;
    // These are read only after the consumer is built, because both come from it.
    zmh = consumer.getZmessageHandler().getSession();
    selector = consumer.getSelector();
    destinationType = TOPIC_TYPE;
  }

  CC(TopicConnection con, Topic topic, String subscriptionName,
     String messageSelector, ServerSessionPool sessionPool,
     int maxMessages) throws JMSException {
    if (maxMessages < 1) {
      throw JMSExceptionUtil.createJMSException(prAccessor.getString(
          "INVALID_MAXMESSAGES"), null);
    }
    if (sessionPool == null) {
      throw JMSExceptionUtil.createJMSException(prAccessor.getString("INVALID_SSPOOL"), null);
    }
    spool = sessionPool;

    defaultSession = ((Connection)con).getDefaultJSession();
    if (defaultSession == null){
      defaultSession =
          con.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
      ((Connection)con).setDefaultJSession(defaultSession);
    }

    ih = new CCHandler(this, null);
    consumer = new DurableSubscriber(con,(TopicSession) defaultSession, subscriptionName,
      topic, messageSelector, false, ih);
    ownerConnection = con;
    zmh = consumer.getZmessageHandler().getSession();
    selector = consumer.getSelector();
    destinationType = DURABLE_TYPE;
  }

  /**
   * Queue consumers leave selector null, so CCHandler skips selector filtering for them.
   */
  CC(QueueConnection qcon, Queue queue, String messageSelector,
     ServerSessionPool sessionPool,
     int maxMessages) throws JMSException {
    if (maxMessages < 1) {
      throw JMSExceptionUtil.createJMSException(prAccessor.getString("INVALID_MAXMESSAGES"), null);
    }
    if (sessionPool == null) {
      throw JMSExceptionUtil.createJMSException(prAccessor.getString("INVALID_SSPOOL"), null);
    }
    spool = sessionPool;

    defaultSession = ((Connection)qcon).getDefaultJSession();
    if (defaultSession == null){
      defaultSession =
      qcon.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
      ((Connection)qcon).setDefaultJSession(defaultSession);
    }

    ih = new CCHandler(this, null);
    consumer = new QueueReceiver(qcon, (QueueSession) defaultSession, queue, messageSelector, ih);
    ownerConnection = qcon;
    zmh = consumer.getZmessageHandler().getSession();
    destinationType = QUEUE_TYPE;
  }

  public javax.jms.ServerSessionPool getServerSessionPool()
      throws javax.jms.JMSException {
    return spool;
  }

  public void close() throws javax.jms.JMSException {
    // The consumer is closed through the cast matching its runtime type; a consumer of any other
    // type is left as it is.
    if (consumer instanceof TopicSubscriber)
      ((TopicSubscriber)consumer).close();
    else if (consumer instanceof DurableSubscriber)
      ((DurableSubscriber)consumer).close();
    else if (consumer instanceof QueueReceiver)
      ((QueueReceiver)consumer).close();
  }

  private Message buildMessage(Envelope msg) throws JMSException {
    Message m = Message.createMessage(msg);
    // Properties and body are made read-only before the message is handed on to a server session.
    m.setPropertiesReadOnly(true);
    m.setBodyReadOnly(true);
    return m;
  }

  //hand this message back to the consumer's message queue
  public void redeliver(Envelope mh) {
    // While the consumer is closing the envelope is not re-queued. Otherwise it is queued with the
    // same handler, so it goes through handleMessage again.
    if (!consumer.isClosing()) {
      consumer.getZmessageHandler().getMessageQueue().addElement(mh, ih);
    }
  }

  public boolean isClosing() {
    return consumer.isClosing();
  }

  public MessageConsumer getMessageConsumer() {
    return consumer;
  }

  /**
   * Static accessors let CCHandler reach the private fields and methods of its owner.
   */
  static Message buildMessage(CC owner, Envelope msg) throws JMSException {
    return owner.buildMessage(msg);
  }

  static Session zSessionOf(CC owner) {
    return owner.zmh;
  }

  /**
   * The given session is returned unchanged, so the call can wrap the pool lookup directly; it
   * replaces any earlier value.
   */
  static ServerSession assignServerSession(CC owner, ServerSession session) {
    owner.ss = session;
    return session;
  }

  static ServerSession serverSessionOf(CC owner) {
    return owner.ss;
  }
}
