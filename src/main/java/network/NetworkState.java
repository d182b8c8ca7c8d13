/*
 * An empty class with no fields or methods.
 */
package network;

public class NetworkState {
}
