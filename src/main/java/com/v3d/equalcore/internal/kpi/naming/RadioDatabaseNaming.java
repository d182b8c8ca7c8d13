package com.v3d.equalcore.internal.kpi.naming;

/**
 * Interface implemented by radio based objects to define database name.
 *
 */
public interface RadioDatabaseNaming {
    /**
     * Radio ID name in database
     */
    String COLUMN_NAME_RADIO_PART_ID = "radio_part_id";
    /**
     * Radio source name in database
     */
    String COLUMN_NAME_RADIO_SOURCE = "radio_source";
    /**
     * Radio operator name
     */
    String COLUMN_NAME_RADIO_OPERATOR_NAME = "radio_rad_operator_name";
    /**
     * Radio MNC name in database
     */
    String COLUMN_NAME_RADIO_MNC = "radio_mnc";
    /**
     * Radio MCC name in database
     */
    String COLUMN_NAME_RADIO_MCC = "radio_mcc";
    /**
     * Radio CID name in database
     */
    String COLUMN_NAME_RADIO_CID = "radio_cid";
    /**
     * Radio LAC name in database
     */
    String COLUMN_NAME_RADIO_LAC = "radio_lac";
    /**
     * Radio timing advance name in database
     */
    String COLUMN_NAME_RADIO_TIMING_ADVANCE = "radio_timing_advance";
    /**
     * Cell API name in DB
     */
    String COLUMN_NAME_RADIO_API = "radio_api";
    /**
     * Radio network state name in database
     */
    String COLUMN_NAME_RADIO_NETSTATE = "radio_netstate";
    /**
     * Radio datastate name in database
     */
    String COLUMN_NAME_RADIO_DATASTATE = "radio_datastate";
    /**
     * Radio network type name in database
     */
    String COLUMN_NAME_RADIO_TECHNOLOGY = "radio_technology";
    /**
     * Radio band name in database
     */
    String COLUMN_NAME_RADIO_BAND = "radio_band";
    /**
     * Radio band label name in database
     */
    String COLUMN_NAME_RADIO_BAND_LABEL = "radio_band_label";
    /**
     * LTE bandwidth name in database
     */
    String COLUMN_NAME_RADIO_LTE_BAND_WIDTH = "radio_lte_band_width";
    /**
     * EARFCN name in database
     */
    String COLUMN_NAME_RADIO_EARFCN = "radio_earfcn";
    /**
     * DBM name in database
     */
    String COLUMN_NAME_RADIO_RSSI_DBM = "radio_rssi_dbm";
    /**
     * Nr cell identity in long format
     */
    String COLUMN_NAME_RADIO_NR_CI = "radio_nr_ci";
    /**
     * 5G SS Reference Signal Received Power
     */
    String COLUMN_NAME_RADIO_NR_SS_RSRP = "radio_nr_ss_rsrp";
    /**
     * 5G SS Reference Signal Received Quality
     */
    String COLUMN_NAME_RADIO_NR_SS_RSRQ = "radio_nr_ss_rsrq";
    /**
     * 5G SS Signal-to-Noise and Interference Ratio
     */
    String COLUMN_NAME_RADIO_NR_SS_SINR = "radio_nr_ss_sinr";
    /**
     * Radio distance from cell
     */
    String COLUMN_NAME_RADIO_DISTANCE_FROM_CELL = "radio_distance_from_cell";
    /**
     * Radio telephony network in database
     */
    String COLUMN_NAME_RADIO_TELEPHONY_NETWORK = "radio_telephony_network";
    /**
     * Time stamp
     */
    String COLUMN_NAME_RADIO_TIMESTAMP = "radio_timestamp";
}
