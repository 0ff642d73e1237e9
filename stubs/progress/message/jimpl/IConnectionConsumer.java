package progress.message.jimpl;

import progress.message.zclient.Envelope;

/**
 * Stand-in for what the messaging client asks of a connection consumer besides javax.jms.
 */
public interface IConnectionConsumer {
  /** Queues the envelope for delivery again. */
  void redeliver(Envelope envelope);
}
