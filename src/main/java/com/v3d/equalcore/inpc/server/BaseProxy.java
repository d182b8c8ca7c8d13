/*
 * Base for proxies: getBinder delegates to the subclass's createStub, which may return the shared
 * mStub field.
 */
package com.v3d.equalcore.inpc.server;

public abstract class BaseProxy implements ProxySource {

    public Object mStub;

    public BaseProxy() {
        super();
    }

    @Override
    public Object getBinder() {
        return createStub();
    }

    public abstract Object createStub();
}
