package com.v3d.equalcore.internal.rule.config;

/**
 *
 * Base interface for rule settings model object<br>
 *     Use to :<br>
 *     - specify that a class should be considered as a model<br>
 *     - as a guide to the specific mapping logic
 *
 * @see SettingsMapper
 */
public interface RuleSettings {
}
