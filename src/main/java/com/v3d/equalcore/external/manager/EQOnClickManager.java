package com.v3d.equalcore.external.manager;

/**
 * Interface to get on click information<br/>
 *
 */
public interface EQOnClickManager extends EQManagerInterface {

}
