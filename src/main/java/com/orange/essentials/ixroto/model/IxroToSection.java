package com.orange.essentials.ixroto.model;

import vendor.appsplus.library.core.model.AppsPlusApplication;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class represents a section of AppsPlusApplication objects
 */
public class IxroToSection implements Serializable
{
    /** Section type **/
    public String type = "unknown";

    /** Section description **/
    public String desc = "";

    /** List of AppsPlusApplication objects **/
    public final ArrayList<AppsPlusApplication> ixroToApplications = new ArrayList<>();
}
