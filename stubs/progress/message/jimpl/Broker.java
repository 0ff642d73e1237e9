package progress.message.jimpl;

import java.util.*;

import javax.jms.Destination;
import javax.jms.Queue;

import progress.message.zclient.Envelope;

/**
 * Stand-in for the message server, in this process. A topic hands each message to its open
 * subscribers and keeps it for each durable subscription until acknowledged; a queue keeps each
 * message until a receiver's get request takes it.
 */
public final class Broker {
  private static final Map<Destination, List<MessageConsumer>> open = new HashMap<>();
  private static final Map<Destination, Map<String, List<Envelope>>> durables = new HashMap<>();
  private static final Map<Destination, LinkedList<Envelope>> queues = new HashMap<>();

  /** Sends a message, as a producer does. */
  public static synchronized void send(Destination d, String text, Map<String, Object> properties) {
    Envelope e = new Envelope(d, text, properties);
    if (d instanceof Queue) {
      queue(d).add(e);
      serve(d);
      return;
    }
    for (List<Envelope> kept : durables.getOrDefault(d, Collections.emptyMap()).values()) {
      kept.add(e);
    }
    for (MessageConsumer c : open(d)) {
      c.deliver(e);
    }
  }

  /** Opens a subscriber, or a receiver's get request. */
  static synchronized void subscribe(MessageConsumer c) {
    open(c.destination).add(c);
    if (c.destination instanceof Queue) {
      serve(c.destination);
    } else if (c.subscriptionName != null) {
      for (Envelope e : kept(c)) {
        c.deliver(e);
      }
    }
  }

  static synchronized void close(MessageConsumer c) {
    open(c.destination).remove(c);
  }

  static synchronized void acknowledge(MessageConsumer c, Envelope e) {
    if (c.subscriptionName != null) {
      kept(c).remove(e);
    }
  }

  /** Puts a queue message back at the head of its queue. */
  static synchronized void release(Envelope e) {
    if (e.destination instanceof Queue) {
      queue(e.destination).addFirst(e);
      serve(e.destination);
    }
  }

  /** Fills each waiting get request with the first queued message that it accepts. */
  private static void serve(Destination d) {
    for (Iterator<MessageConsumer> r = open(d).iterator(); r.hasNext(); ) {
      MessageConsumer c = r.next();
      for (Iterator<Envelope> i = queue(d).iterator(); i.hasNext(); ) {
        Envelope e = i.next();
        if (c.accepts(e)) {
          i.remove();
          r.remove();
          c.deliver(e);
          break;
        }
      }
    }
  }

  private static List<MessageConsumer> open(Destination d) {
    return open.computeIfAbsent(d, k -> new ArrayList<>());
  }

  private static LinkedList<Envelope> queue(Destination d) {
    return queues.computeIfAbsent(d, k -> new LinkedList<>());
  }

  private static List<Envelope> kept(MessageConsumer c) {
    return durables.computeIfAbsent(c.destination, k -> new HashMap<>())
        .computeIfAbsent(c.subscriptionName, k -> new ArrayList<>());
  }
}
