package unnamed;

import android.content.Context;

/** The Mozilla Public License, Version 1.1. */
public class MozillaPublicLicense11 extends License {
    /**
     * Kept fixed so serialized instances stay readable while the class changes.
     */
    private static final long serialVersionUID = -5912500033007492703L;

    @Override
    public String getSummaryText(Context context) {
        return a(context, LicenseTextResources.mpl_11_summary);
    }

    @Override
    public String getFullText(Context context) {
        return a(context, LicenseTextResources.mpl_11_full);
    }

    @Override
    public String getName() {
        // A literal display name, the same in every locale.
        return "Mozilla Public License 1.1";
    }
}
