package com.v3d.equalcore.settings.aidl;

/** Client-side base of the KPI overload callback handed to the service. */
public abstract class KpiOverloadStub extends KpiOverloadInterface.Stub {
}
