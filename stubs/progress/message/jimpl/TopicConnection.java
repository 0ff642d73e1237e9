package progress.message.jimpl;

/**
 * Stand-in for the messaging client's topic connection.
 */
public class TopicConnection extends Connection {
  public TopicConnection(boolean clientPersistence, boolean useInternalThread) {
    super(clientPersistence, useInternalThread);
  }

  /**
   * transacted and acknowledgeMode are ignored in this stub, while a JMS topic connection applies
   * them to the session it creates.
   */
  public TopicSession createTopicSession(boolean transacted, int acknowledgeMode) {
    return new TopicSession(this);
  }
}
