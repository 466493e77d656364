/*
 * Describes the Mozilla Public License 1.1 for the licenses dialog library. The summary and full
 * texts come from the raw resources mpl_11_summary and mpl_11_full through the inherited
 * getContent. The name, version and URL are fixed strings.
 */
package unnamed;

import android.content.Context;

import com.rennovio.R;

import de.psdev.licensesdialog.licenses.License;

/** The Mozilla Public License, Version 1.1. */
public class MozillaPublicLicense11 extends License {
    private static final long serialVersionUID = -5912500033007492703L;

    @Override
    public String readSummaryTextFromResources(Context context) {
        return getContent(context, R.raw.mpl_11_summary);
    }

    @Override
    public String readFullTextFromResources(Context context) {
        return getContent(context, R.raw.mpl_11_full);
    }

    @Override
    public String getName() {
        return "Mozilla Public License 1.1";
    }

    @Override
    public String getVersion() {
        return "1.1";
    }

    @Override
    public String getUrl() {
        return "http://www.mozilla.org/MPL/1.1/";
    }
}
