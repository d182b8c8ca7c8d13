package com.v3d.equalcore.external.manager;

/**
 * Interface to manage alerting<br/>
 *
 */
public interface EQApplicationVolumeAlertingManager extends EQManagerInterface {

}
