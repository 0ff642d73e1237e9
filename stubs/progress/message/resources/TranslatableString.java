package progress.message.resources;

/**
 * Stand-in for the messaging client's translatable text: it gives its default text.
 */
public class TranslatableString {
  private final String text;

  public TranslatableString(String text, String category, int id, String hint, boolean translate) {
    this.text = text;
  }

  public String toString() {
    return text;
  }
}
