package com.v3d.equalcore.inpc.client.manager;

import android.database.Cursor;

import com.v3d.equalcore.connection.manager.Availability;
import com.v3d.equalcore.external.manager.EQMessageManager;
import com.v3d.equalcore.external.manager.message.EQMessage;
import com.v3d.equalcore.external.manager.message.EQMessageImp;
import com.v3d.equalcore.external.manager.message.EQMessageListener;
import com.v3d.equalcore.external.manager.message.EQMessageStatus;
import com.v3d.equalcore.inpc.client.endpoint.MessageClient;
import com.v3d.equalcore.inpc.client.endpoint.MessageStoreClient;

import java.util.ArrayList;

/**
 * This class is a proxy of the EQMessageManager
 *
 */
public class MessageManagerProxy implements EQMessageManager, Availability {

    /**
     * This variable is a AIDL object allowing to connect to the Multi-CP process
     */
    public MessageStoreClient mMultiCPProxy;

    /**
     * This variable is a AIDL object allowing to delegate task to the method of the Message manager in the service
     */
    public MessageClient mMessageManagerAIDLProxy;

    /**
     * Constructor
     * @param multiCP AIDL object allowing to connect the Multi-CP process
     * @param message AIDL object allowing to delegate task to the service
     */
    public MessageManagerProxy(MessageStoreClient multiCP, MessageClient message){
        // Reads, deletes and bulk deletes go through the multi-CP store client; refresh and read
        // marking go through the message client.
        mMultiCPProxy = multiCP;
        mMessageManagerAIDLProxy = message;
    }

    /**
     * This method creates a list of EQMessage from a cursor. It reads at most the first 100 rows of the cursor
     * @param pCursor The cursor to parse
     * @return A list of EQMessage
     */
    public ArrayList<EQMessage> buildMessageListFromCursor(Cursor pCursor){
        // An empty list, never null, is returned when the cursor is null or has no rows.
        ArrayList<EQMessage> result = new ArrayList<>();

        if (pCursor!=null && pCursor.getCount()>0){
            // Iteration starts from the cursor's current position, so a fresh cursor must sit
            // before the first row. Positions are zero based: rows 0 to 99 are added, and moving
            // onto row 100 ends the loop, so at most 100 messages come back.
            while (pCursor.moveToNext() && pCursor.getPosition()<100) {

                // Each message is built from the row the cursor currently points at.
                EQMessageImp eqMessage = new EQMessageImp(pCursor);

                result.add(eqMessage);
            }
        }
        return result;
    }

    /***
    * Deletes all messages in the device.
    */
    @Override
    public void deleteAllMessages() {
        //delete all messages using multi-cp
        mMultiCPProxy.deleteAllMessages();
    }

    /**
     * Refreshes and populates the message list and synchronises with new messages.
     * @param listener listener which will be warn after the refresh
     */
    @Override
    public void refresh(EQMessageListener listener) throws IllegalArgumentException {
        // The listener is forwarded as is; it is not kept here.
        mMessageManagerAIDLProxy.refresh(listener);
    }

    /**
     * Returns the list of messages
     * @return The list of messages
     */
    @Override
    public ArrayList<EQMessage> getMessages() {
        //get cursor from multiCP
        Cursor cursor = mMultiCPProxy.getMessages();

        //transform the cursor to array list object
        try {
            return buildMessageListFromCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Returns the list of messages filtered by the status given in parameter.
     *
     * @param pMessageStatus The status as defined by EQMessageStatus
     * @return  The filtered list of messages.
     */
    @Override
    public ArrayList<EQMessage> getMessages(EQMessageStatus pMessageStatus) throws IllegalArgumentException {
        //get cursor from multiCP
        Cursor cursor = mMultiCPProxy.getMessages(pMessageStatus);

        //transform the cursor to array list object
        try {
            return buildMessageListFromCursor(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sets a message has read.
     *
     * @param pMessage The EQMessage you wish to set as read
     * @throws java.lang.IllegalArgumentException If the object in parameter is not a valid o bject EQMessageImp.
     */
    @Override
    public void setReadMessage(EQMessage pMessage) throws IllegalArgumentException {
        mMessageManagerAIDLProxy.setReadMessage(pMessage);
    }

    /**
     * Deletes a message using the Multi-CP proxy.
     * @param aMessage message to delete
     * @throws IllegalArgumentException is message is not a valid EQMessageImp message
     */
    @Override
    public void delete(EQMessage aMessage) throws IllegalArgumentException {
        // Deletion uses the store client, unlike setReadMessage, which goes through the message
        // client.
        mMultiCPProxy.delete(aMessage);
    }

    @Override
    public boolean isAvailable() {
        // Always reports available; nothing here checks either client.
        return true;
    }

}
