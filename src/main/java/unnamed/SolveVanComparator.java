/*
 * Compares TrustBadgeElement items for sorting, and the type code picks the key. Type 0 uses
 * whether the user permission status is GRANTED. Type 1 uses whether the app uses the permission
 * and the user has not refused it. Both pass the second argument's flag before the first's to
 * BoxResources.compareBooleans, which reverses the order that comparing the first against the
 * second would give.
 */
package unnamed;

import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.essentials.otb.model.type.AppUsesPermission;
import com.orange.essentials.otb.model.type.UserPermissionStatus;

import java.util.Comparator;

import wifi.config.BoxResources;

public final class SolveVanComparator<T> implements Comparator<T> {
    public final int type;

    @Override
    public final int compare(T t, T t2) {
        int i = this.type;
        if (i == 0) {
            TrustBadgeElement solveVanElement = (TrustBadgeElement) t2;
            UserPermissionStatus userPermissionStatus = solveVanElement.userPermissionStatus;
            UserPermissionStatus userPermissionStatus2 = UserPermissionStatus.GRANTED;
            boolean firstGranted = true;
            // secondGranted belongs to t2 and firstGranted to t, and they are passed in that
            // swapped order below.
            Boolean secondGranted = Boolean.valueOf(userPermissionStatus == userPermissionStatus2);
            TrustBadgeElement solveVanElement2 = (TrustBadgeElement) t;
            if (solveVanElement2.userPermissionStatus != userPermissionStatus2) {
                firstGranted = false;
            }
            return BoxResources.compareBooleans(secondGranted, Boolean.valueOf(firstGranted));
        } else if (i == 1) {
            TrustBadgeElement solveVanElement3 = (TrustBadgeElement) t2;
            boolean firstOn = true;
            // An element counts as on unless appUsesPermission is FALSE or the status is
            // NOT_GRANTED, so any other status value counts as on.
            boolean secondOn = solveVanElement3.appUsesPermission != AppUsesPermission.FALSE && solveVanElement3.userPermissionStatus != UserPermissionStatus.NOT_GRANTED;
            TrustBadgeElement solveVanElement4 = (TrustBadgeElement) t;
            if (solveVanElement4.appUsesPermission == AppUsesPermission.FALSE || solveVanElement4.userPermissionStatus == UserPermissionStatus.NOT_GRANTED) {
                firstOn = false;
            }
            return BoxResources.compareBooleans(Boolean.valueOf(secondOn), Boolean.valueOf(firstOn));
        } else {
            // Any type other than 0 or 1 throws a NullPointerException.
            throw null;
        }
    }

    public SolveVanComparator(int type) {
        this.type = type;
    }
}
