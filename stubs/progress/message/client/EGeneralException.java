package progress.message.client;

/**
 * Stand-in for the messaging client's general checked exception.
 */
public class EGeneralException extends Exception {
  public EGeneralException(String reason) {
    super(reason);
  }
}
