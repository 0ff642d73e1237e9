package progress.message.jimpl;

/**
 * Stand-in for the messaging client's queue session.
 */
public class QueueSession extends Session {
  QueueSession(Connection connection) {
    super(connection);
  }
}
