package com.v3d.acra;

/**
 * R stub class.
 */
public final class R {
}
