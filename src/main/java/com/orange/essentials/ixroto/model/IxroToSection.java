package com.orange.essentials.ixroto.model;

import app.ixroto.sdk.core.data.IxroToApplication;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class represents a section of IxroToApplication objects
 */
public class IxroToSection implements Serializable
{
    /** Section type **/
    public String type = "unknown";

    /** Section description **/
    public String desc = "";

    /** List of IxroToApplication objects **/
    public final ArrayList<IxroToApplication> ixroToApplications = new ArrayList<>();
}
