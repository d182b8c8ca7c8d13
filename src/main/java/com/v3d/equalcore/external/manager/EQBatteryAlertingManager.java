package com.v3d.equalcore.external.manager;

/**
 * Interface to manage battery information <br/>
 *
 */
public interface EQBatteryAlertingManager extends EQManagerInterface {

}
