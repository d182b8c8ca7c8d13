/*
 * Empty abstract base type that the analytics manager extends; it declares no members.
 */
package app.analytics;

public abstract class AbstractAnalytics {
}
