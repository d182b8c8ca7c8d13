/*
 * Holds the message table's column list and date format. The order of COLUMNS fixes the cursor
 * indexes readers use; for example, index 4 is message_read_status.
 */
package com.v3d.equalcore.internal.database.message;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MessageDbConstants {

    //Messages columns
    public final static String[] COLUMNS = {"_id", "message_identifier", "message_title", "message_content", "message_read_status",
            "message_reception_date", "message_expiration_date", "read_kpi_sent", "reception_kpi_sent"};

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
}
