package app.main.feature.common.bus.events;

/**
 * The profile brought a new versioning that asks for an update.
 */
public class VersionUpdateEvent {
}
