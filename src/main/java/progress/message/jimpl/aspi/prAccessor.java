/*
 * Looks up translated strings by key in the prBundle resource and falls back to the key itself
 * when no lookup is possible.
 */
package progress.message.jimpl.aspi;

import java.util.ResourceBundle;

import progress.message.resources.ProgressResources;

public class prAccessor {
  static ProgressResources resources = null;
  static boolean unavailable = false;

  public static ProgressResources getResource(String bundleName) {
    Object r = null;

    try {
      r = ResourceBundle.getBundle(bundleName);
    }
    catch (Throwable ee) {
      try {
        // If the bundle lookup fails, the class is loaded by name. A second failure sets
        // unavailable, after which every getString call returns its key.
        r = Class.forName(bundleName).newInstance();
      }
      catch (Exception e) {
        unavailable = true;
      }
    }
    return (ProgressResources) r;
  }

  public final static String getString(String text) {
    if (unavailable) {
      return text;
    }
    if (resources == null) {
      resources = getResource("progress.message.jimpl.aspi.prBundle");
      if (unavailable) {
        return text;
      }
    }
    try {
      return resources.getTranString(text);
    } catch (Exception e) {
      return text;
    }
  }
}
