package progress.message.jimpl;

/**
 * Stand-in for the messaging client's topic session.
 */
public class TopicSession extends Session {
  TopicSession(Connection connection) {
    super(connection);
  }
}
