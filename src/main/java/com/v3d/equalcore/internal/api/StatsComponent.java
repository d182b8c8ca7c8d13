/*
 * Memberless marker extending Component, used only to group implementers by type.
 */
package com.v3d.equalcore.internal.api;

public interface StatsComponent extends Component {
}
