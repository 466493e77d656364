/*
 * Describes the BSD 3-Clause license for a licenses dialog: it returns a fixed name, version and
 * URL, and reads the full and summary texts from raw resources through the inherited getContent.
 */
package unnamed;

import android.content.Context;

import com.rennovio.R;

import de.psdev.licensesdialog.licenses.License;

public class BsdLicense extends License {
   /**
    * Fixed so that serialized instances stay readable when the class changes.
    */
   public static final long serialVersionUID = -5205394619884057474L;

   @Override
   public String getName() {
      // The display name; the texts are bsd3_full and bsd3_summary.
      return "BSD 3-Clause License";
   }

   public String readFullTextFromResources(Context context) {
      return getContent(context, R.raw.bsd3_full);
   }

   public String readSummaryTextFromResources(Context context) {
      return getContent(context, R.raw.bsd3_summary);
   }

   @Override
   public String getVersion() {
      return "3";
   }

   @Override
   public String getUrl() {
      return "http://opensource.org/licenses/BSD-3-Clause";
   }
}
