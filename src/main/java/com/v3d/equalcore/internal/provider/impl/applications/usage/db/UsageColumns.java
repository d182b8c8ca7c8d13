package com.v3d.equalcore.internal.provider.impl.applications.usage.db;

/**
 * Marks the readers of the stored application usage events (DATE, EVENT_ID, UID, PACKAGE_NAME...).
 */
public interface UsageColumns {
}
