package com.v3d.android.library.gateway;

public final class R {
}
