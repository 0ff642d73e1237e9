/*
 * Holds the translatable messages for the four error keys that the connection consumer code passes
 * to prAccessor.getString.
 */
package progress.message.jimpl.aspi;

import java.util.Locale;

import progress.message.resources.ProgressResources;
import progress.message.resources.TranslatableString;

public class prBundle extends ProgressResources {
double version = 1.0;
Locale locale = null;
/**
 * Each row pairs a key with its TranslatableString. The keys must match the getString arguments
 * exactly; otherwise lookup fails and the caller gets the raw key.
 */
static final Object[][] contents = {
  {"INVALID_MAXMESSAGES",
    new TranslatableString("Invalid MaxMessages", "jimpl.aspi.ConnectionConsumer", 72, "", true)},
 {"NO_SESSION",
    new TranslatableString("No Session is retuned from ServerSessionPool", "jimpl.aspi.ConnectionConsumer", 72, "", true)},
 {"NOT_SAME_CONNECTION",
   new TranslatableString("The session and the connection consumer must be created from the same connection", "jimpl.aspi.ConnectionConsumer", 72, "", true)},
  {"INVALID_SSPOOL",
     new TranslatableString("Invalid ServerSessionPool", "jclient.aspi.ConnectionConsumer", 72 , "", true)}
 };

 public Object[][] getContents() {
  return contents;
 }
}
