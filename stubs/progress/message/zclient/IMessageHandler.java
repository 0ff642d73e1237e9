package progress.message.zclient;

/**
 * Stand-in for the messaging client's handler of each envelope that a consumer receives.
 */
public interface IMessageHandler {
  void handleMessage(Session session, Envelope envelope);
}
