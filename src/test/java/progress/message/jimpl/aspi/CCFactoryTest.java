/*
 * Checks the factory's consumers against the in-process Broker. It covers read-only delivery,
 * selectors, durable subscriptions kept across close, queue order and single delivery, close,
 * own-thread delivery, redelivery after a failing listener, refused requests and the texts of its
 * messages. Each test makes its consumers with CCFactory, sends with Example.send and reads
 * through Pool.take, which waits five seconds at most.
 */
package progress.message.jimpl.aspi;

import static example.Example.failingOnce;
import static example.Example.refuse;
import static example.Example.send;
import static org.junit.Assert.*;

import java.util.concurrent.TimeUnit;

import javax.jms.*;

import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;
import org.junit.Test;

import example.Example.Pool;
import progress.message.jimpl.QueueConnection;
import progress.message.jimpl.TopicConnection;

/**
 * The jobs of CCFactory's consumers, each on its own destinations, and the texts of their errors.
 */
public class CCFactoryTest {
  private final CCFactory f = new CCFactory();
  private final TopicConnection tc = new TopicConnection(false, false);
  /**
   * JUnit makes a new instance for each test, so every test gets its own topic, queue and
   * subscription name and sees nothing another test left in the Broker's static maps.
   */
  private final String name = "d" + System.nanoTime();
  private final Topic t = new ActiveMQTopic(name);
  private final Queue q = new ActiveMQQueue(name);
  private final Pool p;

  public CCFactoryTest() throws JMSException {
    p = pool(tc);
    // Started in the constructor, so any consumer a test makes on tc delivers as soon as it
    // exists.
    tc.start();
  }

  private Pool pool(TopicConnection c) throws JMSException {
    return new Pool(name, c.createTopicSession(false, 1));
  }

  @Test
  public void topicMessagesArriveReadOnly() throws Exception {
    f.createConnectionConsumer(tc, t, null, p, 1);
    send(t, "1", 1);
    send(t, "2", 2);
    assertEquals("1", p.take());
    TextMessage m = (TextMessage) p.got.poll(5, TimeUnit.SECONDS);
    // The second message is read straight from got; setText on it must throw because its body is
    // read-only.
    assertNotNull(refuse(() -> { m.setText("x"); return m; }));
  }

  @Test
  public void selectorDropsWhatDoesNotMatch() throws Exception {
    f.createConnectionConsumer(tc, t, "n > 1", p, 1);
    send(t, "1", 1);
    send(t, "2", 2);
    assertEquals("2", p.take());
    // "n >" is not a valid selector, so creating this consumer must fail.
    assertNotNull(refuse(() -> f.createConnectionConsumer(tc, t, "n >", p, 1)));
  }

  @Test
  public void durableKeepsWhatWasNotAcknowledged() throws Exception {
    ConnectionConsumer cc = f.createDurableConnectionConsumer(tc, t, "sub", null, p, 1);
    send(t, "1", 1);
    assertEquals("1", p.take());
    // Waits until message 1 has run and so is acknowledged; otherwise sub would still keep it and
    // again would take 1 first.
    p.settle();
    cc.close();
    // Sent while no subscriber of sub is open.
    send(t, "2", 2);
    TopicConnection later = new TopicConnection(false, false);
    Pool again = pool(later);
    f.createDurableConnectionConsumer(later, t, "sub", null, again, 1);
    later.start();
    send(t, "3", 3);
    // again gets 2, kept while the subscription was closed, before 3.
    assertEquals("2", again.take());
    assertEquals("3", again.take());
  }

  @Test
  public void queueDeliversEachOnceInOrderBySelector() throws Exception {
    QueueConnection qc = new QueueConnection(false, false);
    send(q, "1", 1);
    send(q, "5", 5);
    Pool first = new Pool(name, qc.createQueueSession(false, 1));
    // 1 and 5 are queued before this receiver exists, and of those only 1 passes n < 5.
    f.createConnectionConsumer(qc, q, "n < 5", first, 1);
    qc.start();
    send(q, "2", 2);
    assertEquals("1", first.take());
    assertEquals("2", first.take());
    QueueConnection later = new QueueConnection(false, false);
    Pool rest = new Pool(name, later.createQueueSession(false, 1));
    f.createConnectionConsumer(later, q, null, rest, 1);
    later.start();
    // The selectorless consumer gets 5, which first never took, and first got nothing beyond 1 and
    // 2.
    assertEquals("5", rest.take());
    assertTrue(first.got.isEmpty());
  }

  @Test
  public void closeStopsDelivery() throws Exception {
    ConnectionConsumer cc = f.createConnectionConsumer(tc, t, null, p, 1);
    // The consumer reports the pool it was made with.
    assertSame(p, cc.getServerSessionPool());
    cc.close();
    // Published while no consumer is open on t, so nobody gets it; take returning 2 below shows 1
    // was never delivered.
    send(t, "1", 1);
    f.createConnectionConsumer(tc, t, null, p, 1);
    send(t, "2", 2);
    assertEquals("2", p.take());
  }

  @Test
  public void sessionDeliversOnItsOwnThreadWhenAsked() throws Exception {
    // true asks for delivery on the connection's own thread.
    TopicConnection own = new TopicConnection(false, true);
    Pool mine = pool(own);
    f.createConnectionConsumer(own, t, null, mine, 1);
    own.start();
    send(t, "1", 1);
    assertEquals("1", mine.take());
  }

  @Test
  public void failedMessageIsDeliveredAgain() throws Exception {
    Pool flaky = failingOnce(tc.createTopicSession(false, 1));
    f.createConnectionConsumer(tc, t, null, flaky, 1);
    send(t, "1", 1);
    assertEquals("1", flaky.take());
  }

  @Test
  public void refusalsMakeNoConsumer() throws Exception {
    assertEquals("Invalid MaxMessages", refuse(() -> f.createConnectionConsumer(tc, t, null, p, 0)));
    assertEquals("Invalid ServerSessionPool",
        refuse(() -> f.createDurableConnectionConsumer(tc, t, "sub", null, null, 1)));
    QueueConnection persistent = new QueueConnection(true, false);
    // A connection with client persistence is refused with a text that begins with the method
    // name.
    assertTrue(refuse(() -> f.createConnectionConsumer(persistent, q, null, p, 1))
        .startsWith("createConnectionConsumer"));
  }

  @Test
  public void failedDeliveriesReleaseAndLaterOnesArrive() throws Exception {
    Session closed = tc.createTopicSession(false, 1);
    closed.close();
    Session other = new TopicConnection(false, false).createTopicSession(false, 1);
    // Handed out in turn: a null entry, a closed session, a session of another connection, and one
    // working session of tc.
    Pool mixed = new Pool(name, null, closed, other, tc.createTopicSession(false, 1));
    f.createConnectionConsumer(tc, t, null, mixed, 1);
    for (int n = 1; n <= 4; n++) {
      send(t, "" + n, n);
    }
    // None of 1 to 3 may reach the listener before 4 does.
    assertEquals("4", mixed.take());
  }

  @Test
  public void textsComeFromTheBundle() {
    assertEquals("No Session is retuned from ServerSessionPool", prAccessor.getString("NO_SESSION"));
    // An unknown key gives back the key itself instead of throwing.
    assertEquals("NO_SUCH_KEY", prAccessor.getString("NO_SUCH_KEY"));
  }
}
