package unnamed;

import android.content.Context;

/**
 * Supplies the GPL 2.0 name and its full and summary texts from string resources.
 */
public class GplV2License extends License {
    @Override
    public String getFullText(Context context) {
        return getText(context, LicenseStrings.gpl_20_full);
    }

    @Override
    public String getSummaryText(Context context) {
        return getText(context, LicenseStrings.gpl_20_summary);
    }

    @Override
    public String getName() {
        return "GNU General Public License 2.0";
    }
}
