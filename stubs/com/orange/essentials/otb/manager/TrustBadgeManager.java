// Stand-in for the trust badge library's manager: keeps the elements, terms and listeners the app
// gives it (initialised with a folder, it takes the app's badge list from DeviceUtils), tells the
// listeners when the user switches a badge and records the status the app settles on.
package com.orange.essentials.otb.manager;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.orange.essentials.otb.model.Term;
import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.essentials.otb.OtbActivity;
import com.orange.essentials.otb.model.type.GroupType;
import com.orange.essentials.otb.model.type.UserPermissionStatus;

import app.diag.ota.DeviceUtils;
import app.solvevan.permission.PermissionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TrustBadgeManager {
    public static final TrustBadgeManager INSTANCE = new TrustBadgeManager();

    public String applicationName;
    public List<TrustBadgeElement> solveVanElements = new ArrayList<>();
    public List<Term> terms = new ArrayList<>();
    public File filesDir;
    public boolean isUsingImprovementProgram;
    public final List<PermissionCallback> badgeListeners = new ArrayList<>();

    private void init(Context context, List<Term> terms) {
        applicationName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        if (!PermissionManager.INSTANCE.isInitialized) {
            PermissionManager.INSTANCE.initPermissionList(context);
        }
        if (terms != null) {
            this.terms = terms;
        }
    }

    public void initialize(Context context, List<TrustBadgeElement> elements, List<Term> terms) {
        init(context, terms);
        if (elements != null) {
            solveVanElements = elements;
        }
    }

    public void initialize(Context context, File filesDir, List<Term> terms) {
        init(context, terms);
        this.filesDir = filesDir;
        solveVanElements = DeviceUtils.getSolveVanConfig(context);
    }

    public void addBadgeListener(PermissionCallback listener) {
        if (!badgeListeners.contains(listener)) {
            badgeListeners.add(listener);
        }
    }

    public TrustBadgeElement getSpecificPermission(GroupType groupType) {
        for (TrustBadgeElement element : solveVanElements) {
            if (element.groupType == groupType) {
                return element;
            }
        }
        return null;
    }

    /** The user switched a badge: the listeners decide what it means. */
    public void notifyBadgeChange(TrustBadgeElement element, boolean value, AppCompatActivity activity) {
        for (PermissionCallback listener : new ArrayList<>(badgeListeners)) {
            listener.onPermissionResult(element, value, activity);
        }
    }

    /** The app settled a badge: its status is updated and a badge screen shows it. */
    public void badgeChanged(TrustBadgeElement element, boolean value, AppCompatActivity activity) {
        if (element != null) {
            element.userPermissionStatus = value ? UserPermissionStatus.GRANTED : UserPermissionStatus.NOT_GRANTED;
        }
        if (activity instanceof OtbActivity) {
            ((OtbActivity) activity).refresh();
        }
    }
}
