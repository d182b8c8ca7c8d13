package app.antenna.data.realm;

/**
 * Shared by the realm layer and the updater to signal a database reset.
 */
public interface DatabaseResetListener {
    /** Called when antenna database has been updated or not valid */
    public void onDatabaseReset();
}
