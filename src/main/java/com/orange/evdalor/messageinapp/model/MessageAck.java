package com.orange.evdalor.messageinapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Body of the PUT v2/customer/messages acknowledgement: the messages being acknowledged.
 */
public class MessageAck {

    @SerializedName("messages")
    public ArrayList<Message> messages;

    public void setMessages(ArrayList<Message> messages) {
        this.messages = messages;
    }
}
