package app.essentials.libs.solvevan;

import com.orange.wifiorange.R;

/**
 * Icons of the trust badge elements.
 */
public final class PermissionIcons {
    public static final int otb_ic_calendar = R.drawable.otb_ic_calendar;
    public static final int otb_ic_camera = R.drawable.otb_ic_camera;
    public static final int otb_ic_contacts = R.drawable.otb_ic_contacts;
    public static final int otb_ic_custom = R.drawable.otb_ic_custom;
    public static final int otb_ic_history = R.drawable.otb_ic_history;
    public static final int otb_ic_id = R.drawable.otb_ic_id;
    public static final int otb_ic_improvement_prog = R.drawable.otb_ic_improvement_prog;
    public static final int otb_ic_location = R.drawable.otb_ic_location;
    public static final int otb_ic_mic = R.drawable.otb_ic_mic;
    public static final int otb_ic_notification = R.drawable.otb_ic_notification;
    public static final int otb_ic_personal_on = R.drawable.otb_ic_personal_on;
    public static final int otb_ic_phone = R.drawable.otb_ic_phone;
    public static final int otb_ic_publicity = R.drawable.otb_ic_publicity;
    public static final int otb_ic_sensors = R.drawable.otb_ic_sensors;
    public static final int otb_ic_sms = R.drawable.otb_ic_sms;
    public static final int otb_ic_storage = R.drawable.otb_ic_storage;
}
