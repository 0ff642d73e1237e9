/*
 * Runs the connection-consumer factory through each of its jobs and prints what arrives. The jobs
 * are topic consumers with and without a selector, a durable subscription closed and reopened on a
 * connection that delivers on its own thread, a queue consumer with a selector, a listener that
 * fails once, and three refused requests. Pool plays the application server: it hands the factory
 * sessions to run on its single thread and keeps what they deliver. send publishes through the
 * in-process Broker, and each take waits for the next delivery.
 */
package example;

import java.util.Collections;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.jms.*;

import org.apache.activemq.command.ActiveMQQueue;
import org.apache.activemq.command.ActiveMQTopic;

import progress.message.jimpl.Broker;
import progress.message.jimpl.QueueConnection;
import progress.message.jimpl.TopicConnection;
import progress.message.jimpl.aspi.CCFactory;

/**
 * Shows each job of the plug-in, playing the application server (Pool) and a producer (send).
 */
public class Example {

  /**
   * Hands out its sessions in turn, each run on the pool's thread; its listener prints and keeps
   * each message.
   */
  public static class Pool implements ServerSessionPool, MessageListener {
    /**
     * Filled from whichever thread runs a session, so a blocking queue lets take wait for it from
     * the main thread.
     */
    public final BlockingQueue<Message> got = new LinkedBlockingQueue<>();
    /**
     * One thread runs every started session in turn, which is what settle relies on.
     */
    private final ExecutorService runner = Executors.newSingleThreadExecutor();
    private final String name;
    private final Session[] sessions;
    private int next;

    public Pool(String name, Session... sessions) throws JMSException {
      this.name = name;
      this.sessions = sessions;
      for (Session s : sessions) {
        if (s != null) {
          s.setMessageListener(this);
        }
      }
    }

    public synchronized ServerSession getServerSession() {
      // Round robin: with three sessions, successive calls use indexes 0, 1, 2, 0 and so on; a
      // null entry is handed out as it is.
      Session s = sessions[next++ % sessions.length];
      return new ServerSession() {
        public Session getSession() {
          return s;
        }

        public void start() {
          // A JMS Session is a Runnable; running it delivers the messages the factory loaded into
          // it.
          runner.execute(s);
        }
      };
    }

    public void onMessage(Message m) {
      try {
        System.out.println(name + " got '" + ((TextMessage) m).getText() + "' n="
            + m.getObjectProperty("n") + " on " + Thread.currentThread().getName());
      } catch (JMSException e) {
        throw new RuntimeException(e);
      }
      // Added only after printing, so a JMSException from getText leaves the message out of got.
      got.add(m);
    }

    /** The text of the next message, waited for five seconds at most. */
    public String take() throws Exception {
      return ((TextMessage) got.poll(5, TimeUnit.SECONDS)).getText();
    }

    /** Waits until every session started so far has run. */
    public void settle() throws Exception {
      // The empty task queues behind every session already given to runner, so get returns only
      // once they have all run.
      runner.submit(() -> { }).get();
    }
  }

  public static void send(Destination d, String text, int n) {
    Broker.send(d, text, Collections.singletonMap("n", n));
  }

  /** Prints and gives the text of the exception that attempt throws, or null. */
  public static String refuse(Callable<?> attempt) {
    try {
      attempt.call();
      return null;
    } catch (Exception e) {
      System.out.println("refused: " + e.getMessage());
      return e.getMessage();
    }
  }

  /** A pool of session s whose listener throws on the first message. */
  public static Pool failingOnce(Session s) throws JMSException {
    // The pool is built first because its constructor sets itself as s's listener; the call below
    // then replaces that listener.
    Pool p = new Pool("flaky", s);
    AtomicBoolean failed = new AtomicBoolean();
    s.setMessageListener(m -> {
      // getAndSet makes only the first delivery throw; every later one goes on to the pool.
      if (!failed.getAndSet(true)) {
        System.out.println("flaky throws");
        throw new RuntimeException();
      }
      p.onMessage(m);
    });
    return p;
  }

  public static void main(String[] args) throws Exception {
    CCFactory f = new CCFactory();
    TopicConnection tc = new TopicConnection(false, false);
    Topic news = new ActiveMQTopic("news");
    Pool all = new Pool("all", tc.createTopicSession(false, 1));
    Pool some = new Pool("n>1", tc.createTopicSession(false, 1));
    Pool durable = new Pool("durable", tc.createTopicSession(false, 1));
    // Three consumers share one topic: all has no selector, some takes only n > 1, and durable
    // keeps subscription d.
    ConnectionConsumer plain = f.createConnectionConsumer(tc, news, null, all, 1);
    f.createConnectionConsumer(tc, news, "n > 1", some, 1);
    ConnectionConsumer d = f.createDurableConnectionConsumer(tc, news, "d", null, durable, 1);
    // Started only after all three consumers exist.
    tc.start();
    send(news, "news 1", 1);
    send(news, "news 2", 2);
    // news 1 and 2 reach all and durable, but only news 2 passes n > 1, hence two, one and two
    // takes.
    all.take(); all.take(); some.take(); durable.take(); durable.take();
    // Waits until durable's session has run both messages, so they are acknowledged before d.close
    // and not kept for the subscription.
    durable.settle();
    d.close();
    plain.close();
    System.out.println("all (pool kept: " + (plain.getServerSessionPool() == all) + ") and durable"
        + " closed; news 3 sent; durable made again, on own threads");
    // Sent while no subscriber of d is open, so again gets it only if the subscription kept it;
    // plain is closed too, so all never sees it.
    send(news, "news 3", 3);
    // The second flag asks for delivery on the connection's own thread.
    TopicConnection own = new TopicConnection(false, true);
    Pool again = new Pool("durable", own.createTopicSession(false, 1));
    f.createDurableConnectionConsumer(own, news, "d", null, again, 1);
    own.start();
    // news 3 has n = 3, so some gets it as well.
    again.take(); some.take();

    QueueConnection qc = new QueueConnection(false, false);
    Queue jobs = new ActiveMQQueue("jobs");
    System.out.println("jobs 1 and 5 sent, consumer n<5 made, job 2 sent");
    // Jobs 1 and 5 wait in the queue before any consumer exists.
    send(jobs, "job 1", 1);
    send(jobs, "job 5", 5);
    Pool worker = new Pool("n<5", qc.createQueueSession(false, 1));
    f.createConnectionConsumer(qc, jobs, "n < 5", worker, 1);
    qc.start();
    send(jobs, "job 2", 2);
    // Job 1, then job 2, pass n < 5; job 5 stays queued.
    worker.take(); worker.take();

    Pool flaky = failingOnce(tc.createTopicSession(false, 1));
    Topic alerts = new ActiveMQTopic("alerts");
    f.createConnectionConsumer(tc, alerts, null, flaky, 1);
    send(alerts, "alert", 1);
    // Arrives only on the second delivery, after the first one throws.
    flaky.take();

    // Refused in turn: maxMessages 0, a null pool, and a connection with client persistence.
    refuse(() -> f.createConnectionConsumer(tc, news, null, all, 0));
    refuse(() -> f.createConnectionConsumer(qc, jobs, null, null, 1));
    refuse(() -> f.createConnectionConsumer(new TopicConnection(true, false), news, null, all, 1));
    // Exits outright because the pool's executor thread is not a daemon and would keep the JVM
    // alive.
    System.exit(0);
  }
}
