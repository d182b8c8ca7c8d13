package com.v3d.equalcore.internal.provider.mms;

import android.content.ContentResolver;
import android.net.Uri;

import com.v3d.equalcore.internal.provider.impl.mms.enums.MessageBox;
import com.v3d.equalcore.internal.provider.impl.mms.enums.MessageType;
import com.v3d.equalcore.internal.provider.impl.mms.message.MmsMessage;

public class MmsUriFactory {

    /**
     * Build message box Uri.
     *
     * @param type message type
     * @param messageBox message box
     * @return Uri
     */
    public static Uri buildBoxUri(MessageType type, MessageBox messageBox) {
        return new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority(type.getPath())
            .appendPath(messageBox.getPath())
            .build();
    }

    /**
     * Build message address Uri
     *
     * @param message MMS message
     * @param type message type
     * @return Uri
     */
    public static Uri buildAddressUri(MmsMessage message, MessageType type) {
        return new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority(type.getPath())
            .appendPath(message.getId())
            .appendPath("addr")
            .build();
    }
}
