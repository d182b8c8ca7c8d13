/*
 * Builds TrustBadgeElement objects for permission and app-data groups, each with a localized title
 * and description, an icon and the user's current grant status. Both factory methods first make
 * sure the shared PermissionManager singleton has loaded its permission list. They then look up
 * string resources through getLabelResources and pick an icon from the group's enum ordinal.
 * createElement takes the app's permission use from its caller, while createElementWithDefaults
 * derives it from the group and lets a mask override the default check state. All three mappings
 * key on GroupType.ordinal(), so reordering that enum shifts every title, description and icon.
 */
package app.solvevan.permission;

import android.content.Context;

import com.orange.essentials.otb.manager.PermissionManager;
import com.orange.essentials.otb.manager.TrustBadgeManager;
import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.essentials.otb.model.type.AppUsesPermission;
import com.orange.essentials.otb.model.type.ElementType;
import com.orange.essentials.otb.model.type.GroupType;
import com.orange.essentials.otb.model.type.UserPermissionStatus;

import app.essentials.libs.solvevan.PermissionIcons;
import app.essentials.libs.solvevan.PermissionStrings;

import kotlin.Pair;

import kotlin.jvm.internal.Intrinsics;

/**
 * Class uses to create instance of trust badge element object
 */
public final class SolveVanElements {

    public static final TrustBadgeElement createElement(Context context, GroupType groupType, ElementType userUsesPermission, AppUsesPermission appUsesPermission, boolean defaultChecked) {
        // The permission list is loaded lazily on the shared manager: the first element built
        // loads it, and later calls skip this while isInitialized is true.
        if (!PermissionManager.INSTANCE.isInitialized) {
            PermissionManager.INSTANCE.initPermissionList(context);
        }

        // The resource ids arrive boxed in a Pair, and the casts to Number unbox them; a group
        // with no strings yields 0 for both.
        Pair<Integer, Integer> labels = getLabelResources(groupType);
        int labelResource = ((Number) labels.getFirst()).intValue();
        int descResource = ((Number) labels.getSecond()).intValue();
        // The application name from TrustBadgeManager is passed as a format argument, so a
        // placeholder in the string receives the app's name, and strings without one ignore it.
        String name = context.getResources().getString(labelResource, TrustBadgeManager.INSTANCE.applicationName);
        Intrinsics.checkNotNullParameter(name, "name");
        String description = context.getResources().getString(descResource, TrustBadgeManager.INSTANCE.applicationName);
        // Keeps 0 when the switch below finds no case, which means an ordinal of 16 or higher.
        int iconId = 0;
        // Example: ordinal 3 selects the location icon. Ordinal 15 gets an icon here but no title
        // pair, because getLabelResources has cases only up to 14.
        switch(groupType.ordinal()) {
            case 0:
                iconId = PermissionIcons.otb_ic_calendar;
                break;
            case 1:
                iconId = PermissionIcons.otb_ic_camera;
                break;
            case 2:
                iconId = PermissionIcons.otb_ic_contacts;
                break;
            case 3:
                iconId = PermissionIcons.otb_ic_location;
                break;
            case 4:
                iconId = PermissionIcons.otb_ic_mic;
                break;
            case 5:
                iconId = PermissionIcons.otb_ic_phone;
                break;
            case 6:
                iconId = PermissionIcons.otb_ic_sensors;
                break;
            case 7:
                iconId = PermissionIcons.otb_ic_sms;
                break;
            case 8:
                iconId = PermissionIcons.otb_ic_storage;
                break;
            case 9:
                iconId = PermissionIcons.otb_ic_notification;
                break;
            case 10:
                iconId = PermissionIcons.otb_ic_id;
                break;
            case 11:
                iconId = PermissionIcons.otb_ic_personal_on;
                break;
            case 12:
                iconId = PermissionIcons.otb_ic_improvement_prog;
                break;
            case 13:
                iconId = PermissionIcons.otb_ic_publicity;
                break;
            case 14:
                iconId = PermissionIcons.otb_ic_history;
                break;
            case 15:
                iconId = PermissionIcons.otb_ic_custom;
                break;
            default:
                break;
        }

        // The grant status is read from PermissionManager for this group while the element is
        // built. The trailing false and 256 are the same literals the other factory passes.
        return new TrustBadgeElement(groupType, userUsesPermission, name, description, appUsesPermission, PermissionManager.INSTANCE.doesUserAlreadyAcceptPermission(context, groupType), iconId, defaultChecked, false, 256);
    }

    /**
     * Creates an element whose app permission use is derived from the group type.
     * Bit 8 of defaultsMask makes defaultChecked fall back to false.
     */
    public static TrustBadgeElement createElementWithDefaults(Context context, GroupType groupType, ElementType userUsesPermission, boolean defaultChecked, int defaultsMask) {
        // Worked example: defaultsMask 9 has the 8 bit set, so checked becomes false even when
        // defaultChecked is true; defaultsMask 1 or 0 keeps defaultChecked as given.
        boolean checked = (defaultsMask & 8) != 0 ? false : defaultChecked;
        if (!PermissionManager.INSTANCE.isInitialized) {
            PermissionManager.INSTANCE.initPermissionList(context);
        }

        Pair<Integer, Integer> labels = getLabelResources(groupType);
        String name = context.getResources().getString(((Number) labels.getFirst()).intValue(), TrustBadgeManager.INSTANCE.applicationName);
        String description = context.getResources().getString(((Number) labels.getSecond()).intValue(), TrustBadgeManager.INSTANCE.applicationName);
        // Both strings are checked here, so a null name or description stops creation before any
        // icon or status lookup happens.
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(description, "description");
        if (!PermissionManager.INSTANCE.isInitialized) {
            PermissionManager.INSTANCE.initPermissionList(context);
        }

        int iconId;
        switch(groupType.ordinal()) {
            case 0:
                iconId = PermissionIcons.otb_ic_calendar;
                break;
            case 1:
                iconId = PermissionIcons.otb_ic_camera;
                break;
            case 2:
                iconId = PermissionIcons.otb_ic_contacts;
                break;
            case 3:
                iconId = PermissionIcons.otb_ic_location;
                break;
            case 4:
                iconId = PermissionIcons.otb_ic_mic;
                break;
            case 5:
                iconId = PermissionIcons.otb_ic_phone;
                break;
            case 6:
                iconId = PermissionIcons.otb_ic_sensors;
                break;
            case 7:
                iconId = PermissionIcons.otb_ic_sms;
                break;
            case 8:
                iconId = PermissionIcons.otb_ic_storage;
                break;
            case 9:
                iconId = PermissionIcons.otb_ic_notification;
                break;
            case 10:
                iconId = PermissionIcons.otb_ic_id;
                break;
            case 11:
                iconId = PermissionIcons.otb_ic_personal_on;
                break;
            case 12:
                iconId = PermissionIcons.otb_ic_improvement_prog;
                break;
            case 13:
                iconId = PermissionIcons.otb_ic_publicity;
                break;
            case 14:
                iconId = PermissionIcons.otb_ic_history;
                break;
            case 15:
                iconId = PermissionIcons.otb_ic_custom;
                break;
            default:
                // The default branch assigns 0 explicitly, which gives the same result as
                // createElement: no icon for ordinals without a case.
                iconId = 0;
                break;
        }

        // Personal data groups are always used by the app; others follow the declared permissions
        AppUsesPermission appUsesPermission;
        // Example: ordinal 12 yields AppUsesPermission.TRUE without consulting PermissionManager,
        // while ordinal 1 is resolved through getAppUsesPermissionForGroupType.
        switch(groupType.ordinal()) {
            case 10:
            case 11:
            case 12:
            case 13:
                appUsesPermission = AppUsesPermission.TRUE;
                break;
            default:
                appUsesPermission = PermissionManager.INSTANCE.getAppUsesPermissionForGroupType(groupType);
                break;
        }

        UserPermissionStatus status = PermissionManager.INSTANCE.doesUserAlreadyAcceptPermission(context, groupType);
        // The arguments keep the same order as in createElement, with the masked checked flag in
        // place of defaultChecked.
        return new TrustBadgeElement(groupType, userUsesPermission, name, description, appUsesPermission, status, iconId, checked, false, 256);
    }

    /**
     * Title and description string resources of a group type, 0 when there are none.
     */
    public static final Pair<Integer, Integer> getLabelResources(GroupType groupType) {
        // Both ids start at 0 and keep it for any ordinal without a case, meaning 15 and above.
        // Callers pass them to getString, which throws Resources.NotFoundException for id 0, so
        // building an element for such a group fails at that call.
        int labelResource = 0;
        int descResource = 0;
        switch(groupType.ordinal()) {
            case 0:
                labelResource = PermissionStrings.otb_permission_calendar_title;
                descResource = PermissionStrings.otb_permission_calendar_desc;
                break;
            case 1:
                labelResource = PermissionStrings.otb_permission_camera_title;
                descResource = PermissionStrings.otb_permission_camera_desc;
                break;
            case 2:
                labelResource = PermissionStrings.otb_permission_contact_title;
                descResource = PermissionStrings.otb_permission_contacts_desc;
                break;
            case 3:
                labelResource = PermissionStrings.otb_permission_location_title;
                descResource = PermissionStrings.otb_permission_location_desc;
                break;
            case 4:
                labelResource = PermissionStrings.otb_permission_microphone_title;
                descResource = PermissionStrings.otb_permission_microphone_desc;
                break;
            case 5:
                labelResource = PermissionStrings.otb_permission_phone_title;
                descResource = PermissionStrings.otb_permission_phone_desc;
                break;
            case 6:
                labelResource = PermissionStrings.otb_permission_sensors_title;
                descResource = PermissionStrings.otb_permission_sensors_desc;
                break;
            case 7:
                labelResource = PermissionStrings.otb_permission_sms_title;
                descResource = PermissionStrings.otb_permission_sms_desc;
                break;
            case 8:
                labelResource = PermissionStrings.otb_permission_storage_title;
                descResource = PermissionStrings.otb_permission_storage_desc;
                break;
            case 9:
                labelResource = PermissionStrings.otb_app_data_notifications_title;
                descResource = PermissionStrings.otb_app_data_notifications_desc;
                break;
            case 10:
                labelResource = PermissionStrings.otb_app_data_account_credentials_title;
                descResource = PermissionStrings.otb_app_data_account_credentials_desc;
                break;
            case 11:
                labelResource = PermissionStrings.otb_app_data_account_info_title;
                descResource = PermissionStrings.otb_app_data_account_info_desc;
                break;
            case 12:
                labelResource = PermissionStrings.otb_app_data_improvement_program_title;
                descResource = PermissionStrings.otb_app_data_improvement_program_desc;
                break;
            case 13:
                labelResource = PermissionStrings.otb_app_data_advertise_title;
                descResource = PermissionStrings.otb_app_data_advertise_desc;
                break;
            // This last case has no break, but it ends the switch anyway, so nothing falls
            // through.
            case 14:
                labelResource = PermissionStrings.otb_app_data_history_title;
                descResource = PermissionStrings.otb_app_data_history_desc;
        }

        // The result is a Kotlin Pair of boxed Integers: first holds the title id, second the
        // description id.
        return new Pair<>(labelResource, descResource);
    }
}
