// Stand-in for the trust badge library's permission groups (declaration order is relied on).
package com.orange.essentials.otb.model.type;

public enum GroupType {
    CALENDAR, CAMERA, CONTACTS, LOCATION, MICROPHONE, PHONE, SENSORS, SMS, STORAGE, NOTIFICATIONS,
    ACCOUNT_CREDENTIALS, ACCOUNT_INFO, IMPROVEMENT_PROGRAM, ADVERTISING, HISTORY, CUSTOM_DATA
}
