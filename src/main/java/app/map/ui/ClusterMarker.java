/*
 * ClusterMarker declares an empty interface with no methods.
 */
package app.map.ui;

public interface ClusterMarker
{

}
