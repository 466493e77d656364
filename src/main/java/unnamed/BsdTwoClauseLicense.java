package unnamed;

import android.content.Context;

import com.rennovio.R;

/**
 * The name is a fixed string. The summary and full text come from string resources.
 */
public class BsdTwoClauseLicense extends License {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after the class changes.
     */
    public static final long serialVersionUID = -5205394619884027401L;

    @Override
    public String getName() {
        return "BSD 2-Clause License";
    }

    @Override
    public String getSummary(Context context) {
        return getString(context, R.string.bsd2_summary);
    }

    @Override
    public String getFullText(Context context) {
        return getString(context, R.string.bsd2_full);
    }
}
