package progress.message.jimpl;

import javax.jms.JMSException;

import progress.message.zclient.Session;

/**
 * Stand-in for the messaging client's connection: its settings, its default session, and the client
 * session that delivers to its consumers from start() on.
 */
public class Connection {
  final Session zSession = new Session();
  private final boolean clientPersistence;
  final boolean useInternalThread;
  private javax.jms.Session defaultSession;

  Connection(boolean clientPersistence, boolean useInternalThread) {
    this.clientPersistence = clientPersistence;
    this.useInternalThread = useInternalThread;
  }

  public void checkPersistence(String op) throws JMSException {
    if (clientPersistence) {
      throw new JMSException(op + " is not supported with client persistence");
    }
  }

  public javax.jms.Session getDefaultJSession() {
    return defaultSession;
  }

  public void setDefaultJSession(javax.jms.Session session) {
    defaultSession = session;
  }

  /** Connections of this stand-in are not closed. */
  public boolean isClosing() {
    return false;
  }

  public void start() {
    zSession.start();
  }
}
