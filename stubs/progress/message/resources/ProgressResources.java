package progress.message.resources;

import java.util.ListResourceBundle;

/**
 * Stand-in for the messaging client's resource bundle of TranslatableStrings.
 */
public abstract class ProgressResources extends ListResourceBundle {

  /**
   * The text stored under key; a missing key throws MissingResourceException.
   */
  public String getTranString(String key) {
    return getObject(key).toString();
  }
}
