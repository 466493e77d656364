/*
 * For one request, exactly one method is called. The denied list holds only the permissions that
 * were refused.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Told whether the asked permissions were granted.
 */
public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
