/*
 * Describes the GPL 2.0 license for the licenses dialog library. The full and summary texts are
 * read from raw resources through the base class's getContent, while the name, version and web
 * address are fixed strings.
 */
package unnamed;

import android.content.Context;

import com.rennovio.R;

import de.psdev.licensesdialog.licenses.License;

public class GplV2License extends License {
    @Override
    public String readFullTextFromResources(Context context) {
        return getContent(context, R.raw.gpl_20_full);
    }

    @Override
    public String readSummaryTextFromResources(Context context) {
        return getContent(context, R.raw.gpl_20_summary);
    }

    @Override
    public String getName() {
        return "GNU General Public License 2.0";
    }

    @Override
    public String getVersion() {
        return "2.0";
    }

    @Override
    public String getUrl() {
        return "http://www.gnu.org/licenses/old-licenses/gpl-2.0.html";
    }
}
