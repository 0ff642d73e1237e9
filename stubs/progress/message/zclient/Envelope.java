package progress.message.zclient;

import java.util.Map;

import javax.jms.Destination;

/**
 * Stand-in for the messaging client's wire message: one sent message.
 */
public final class Envelope {
  public final Destination destination;
  public final String text;
  public final Map<String, Object> properties;

  public Envelope(Destination destination, String text, Map<String, Object> properties) {
    this.destination = destination;
    this.text = text;
    this.properties = properties;
  }
}
