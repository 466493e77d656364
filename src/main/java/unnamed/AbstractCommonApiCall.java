/*
 * Base class for calls made against Common.API: the constructor passes that API and the given
 * client to ApiMethodImpl, and subclasses fix the result type R.
 */
package unnamed;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.internal.service.Common;
import com.google.android.gms.common.internal.service.zai;

public abstract class AbstractCommonApiCall<R extends Result> extends BaseImplementation.ApiMethodImpl<R, zai> {
    public AbstractCommonApiCall(GoogleApiClient googleApiClient) {
        super(Common.API, googleApiClient);
    }
}
