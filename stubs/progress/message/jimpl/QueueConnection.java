package progress.message.jimpl;

/**
 * Stand-in for the messaging client's queue connection.
 */
public class QueueConnection extends Connection {
  public QueueConnection(boolean clientPersistence, boolean useInternalThread) {
    super(clientPersistence, useInternalThread);
  }

  /**
   * transacted and acknowledgeMode are ignored in this stub, while a JMS queue connection applies
   * them to the session it creates.
   */
  public QueueSession createQueueSession(boolean transacted, int acknowledgeMode) {
    return new QueueSession(this);
  }
}
