/*
 * Describes the BSD 2-Clause license to the licenses dialog library: a fixed name, version and web
 * address, plus summary and full texts read from two raw resources.
 */
package unnamed;

import android.content.Context;

import com.rennovio.R;

import de.psdev.licensesdialog.licenses.License;

public class BsdTwoClauseLicense extends License {

    public static final long serialVersionUID = -5205394619884027401L;

    @Override
    public String getName() {
        return "BSD 2-Clause License";
    }

    @Override
    public String readSummaryTextFromResources(Context context) {
        // getContent loads the text of the given raw resource through the supplied context; the
        // full text below comes the same way from its own resource.
        return getContent(context, R.raw.bsd2_summary);
    }

    @Override
    public String readFullTextFromResources(Context context) {
        return getContent(context, R.raw.bsd2_full);
    }

    @Override
    public String getVersion() {
        return "2";
    }

    @Override
    public String getUrl() {
        return "http://opensource.org/licenses/BSD-2-Clause";
    }
}
