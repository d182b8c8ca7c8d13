package app.essentials.libs.solvevan;

import com.orange.wifiorange.R;

/**
 * Titles and descriptions of the trust badge elements.
 */
public final class PermissionStrings {
    public static final int otb_app_data_account_credentials_desc = R.string.otb_app_data_account_credentials_desc;
    public static final int otb_app_data_account_credentials_title = R.string.otb_app_data_account_credentials_title;
    public static final int otb_app_data_account_info_desc = R.string.otb_app_data_account_info_desc;
    public static final int otb_app_data_account_info_title = R.string.otb_app_data_account_info_title;
    public static final int otb_app_data_advertise_desc = R.string.otb_app_data_advertise_desc;
    public static final int otb_app_data_advertise_title = R.string.otb_app_data_advertise_title;
    public static final int otb_app_data_history_desc = R.string.otb_app_data_history_desc;
    public static final int otb_app_data_history_title = R.string.otb_app_data_history_title;
    public static final int otb_app_data_improvement_program_desc = R.string.otb_app_data_improvement_program_desc;
    public static final int otb_app_data_improvement_program_title = R.string.otb_app_data_improvement_program_title;
    public static final int otb_app_data_notifications_desc = R.string.otb_app_data_notifications_desc;
    public static final int otb_app_data_notifications_title = R.string.otb_app_data_notifications_title;
    public static final int otb_permission_calendar_desc = R.string.otb_permission_calendar_desc;
    public static final int otb_permission_calendar_title = R.string.otb_permission_calendar_title;
    public static final int otb_permission_camera_desc = R.string.otb_permission_camera_desc;
    public static final int otb_permission_camera_title = R.string.otb_permission_camera_title;
    public static final int otb_permission_contact_title = R.string.otb_permission_contact_title;
    public static final int otb_permission_contacts_desc = R.string.otb_permission_contacts_desc;
    public static final int otb_permission_location_desc = R.string.otb_permission_location_desc;
    public static final int otb_permission_location_title = R.string.otb_permission_location_title;
    public static final int otb_permission_microphone_desc = R.string.otb_permission_microphone_desc;
    public static final int otb_permission_microphone_title = R.string.otb_permission_microphone_title;
    public static final int otb_permission_phone_desc = R.string.otb_permission_phone_desc;
    public static final int otb_permission_phone_title = R.string.otb_permission_phone_title;
    public static final int otb_permission_sensors_desc = R.string.otb_permission_sensors_desc;
    public static final int otb_permission_sensors_title = R.string.otb_permission_sensors_title;
    public static final int otb_permission_sms_desc = R.string.otb_permission_sms_desc;
    public static final int otb_permission_sms_title = R.string.otb_permission_sms_title;
    public static final int otb_permission_storage_desc = R.string.otb_permission_storage_desc;
    public static final int otb_permission_storage_title = R.string.otb_permission_storage_title;
}
