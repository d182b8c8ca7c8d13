/*
 * Adds nothing to DefaultConfig, giving it a separate type name.
 */
package com.v3d.equalcore.internal.configuration.model.rule;

public class DefaultRule extends DefaultConfig
{
}
