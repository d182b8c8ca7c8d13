/*
 * Declares no fields, methods or constructors beyond the implicit default.
 */
package com.v3d.equalcore.internal.provider.radio.kpi;

public class RadioOptions {
}
