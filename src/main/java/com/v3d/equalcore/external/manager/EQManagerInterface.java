package com.v3d.equalcore.external.manager;

import java.io.Serializable;

/**
 * Base interface of the SDK managers.<br/>
 * A manager has a specific objective and manage itselfs a part of SDK.<br/>
 *
 * <br/><br/>
 * A manager interface is registered for each id.<br/>
 * By example, agent information interface code is <code>EQAgentInformationManager.AGENT_INFORMATION</code><br/><br/>
 */
public interface EQManagerInterface extends Serializable {

    /**
     * To manage information about SDK configuration
     */
    int AGENT_INFORMATION = 100;

    /**
     * To manage information about debug
     */
    int DEBUG = 200;

    /**
     * To manage information about user preferences
     */
    int USER_PREFERENCES = 300;

    /**
     * To manage information about agent settings
     */
    int AGENT_SETTINGS = 400;

    /**
     * To manage information about messaging
     */
    int MESSAGE = 500;

    /**
     * To manage information about results
     */
    int RESULT = 600;

    /**
     * To manage information about survey
     */
    int SURVEY = 700;

    /**
     * To manage information about ticket
     */
    int TICKET = 800;

    /**
     * To manage information about onclick manager
     */
    int OCM = 900;

    /**
     * To manage information about permissions manager
     */
    int PERMISSION = 1000;

    /**
     * To manage information about instant data
     */
    int INSTANT_DATA = 1100;

    /**
     * To manage alerting
     */
    int ALERTING = 1200;

    /**
     * To manage device information (Air mode, GPS info)
     */
    int DEVICE_INFORMATION = 1300;

    /**
     * Intent extra for an activation state
     */
    String EXTRA_ACTIVATED = "com.v3d.eqcore.equalone.EXTRA_ACTIVATED";

    /**
     * Intent extra represent that a new mode is ready to be published
     */
    String EXTRA_MODE = "com.v3d.eqcore.equalone.EXTRA_MODE";

    /**
     * Intent extra represent that a new service is ready to be published
     */
    String EXTRA_SERVICE = "com.v3d.eqcore.equalone.EXTRA_SERVICE";

    /**
     * Intent extra represent that a new event with all data is ready to be published
     */
    String EXTRA_EVENT = "com.v3d.eqcore.equalone.EXTRA_EVENT";

}
