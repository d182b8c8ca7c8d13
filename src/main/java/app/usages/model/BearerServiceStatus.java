package app.usages.model;

/**
 * Has no fields, so Gson skips any keys in these objects.
 */
public class BearerServiceStatus {
}
