/*
 * Holds the display settings of a usage ruler as Gson reads them from JSON. Every field is exposed
 * and bound to a snake_case key. All values except the visibility flag stay strings, so any
 * numeric use of the minimum, maximum, step or period maximums needs parsing first.
 */
package com.orange.labs.mrusagequality.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Class containing information to display a ruler
 */
public class Ruler implements Serializable {

    @Expose
    @SerializedName("valeur_type")
    public String mValeurType;

    @Expose
    @SerializedName("valeur_min")
    public String mValeurMin;

    @Expose
    @SerializedName("valeur_max")
    public String mValeurMax;

    @Expose
    @SerializedName("valeur_pas")
    public String mValeurPas;

    @Expose
    @SerializedName("valeur_label")
    public String mValeurLabel;


    @Expose
    @SerializedName("valeur_jour_max")
    public String mValeurJourMax;


    @Expose
    @SerializedName("valeur_semaine_max")
    public String mValeurSemaineMax;


    @Expose
    @SerializedName("valeur_unite")
    public String mValeurUnite;


    @Expose
    @SerializedName("valeur_unite_label")
    public String mValeurUniteLabel;


    @Expose
    @SerializedName("image")
    public String mImage;


    @Expose
    @SerializedName("valeur_mois_max")
    public String mValeurMoisMax;


    @Expose
    @SerializedName("illimite")
    public String mIllimite;


    /**
     * The Boolean is boxed, so it stays null rather than false when the key is absent from the
     * JSON.
     */
    @Expose
    @SerializedName("visible")
    public Boolean mVisible;

}
