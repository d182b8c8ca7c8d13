/*
 * Body of the GET messages call: the "contract" JSON array mapped to Contract objects, starting as
 * an empty list; toString prints the whole nested tree.
 */
package com.orange.evdalor.messageinapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MessagesListRes
{

    @SerializedName("contract")
    public List<Contract> mContract = new ArrayList<Contract>();

    public List<Contract> getContract() {
        return mContract;
    }

    public void setContract(List<Contract> contract) {
        this.mContract = contract;
    }

    @Override
    public String toString() {
        return "MessagesListRes{" +
                "mContract=" + mContract +
                '}';
    }
}
