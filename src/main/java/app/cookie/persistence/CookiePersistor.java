package app.cookie.persistence;

/**
 * Declares no methods, so callers need the concrete persistor type.
 */
public interface CookiePersistor {
}
