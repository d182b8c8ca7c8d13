package com.v3d.equalcore.agent.information;

import com.v3d.equalcore.aidl.remote.agentinformation.ConfigurationListener;

/** Client-side base of the configuration update callback handed to the service. */
public abstract class ConfigurationListenerStub extends ConfigurationListener.Stub {
}
