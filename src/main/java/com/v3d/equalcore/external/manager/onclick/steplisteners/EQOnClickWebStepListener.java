package com.v3d.equalcore.external.manager.onclick.steplisteners;

/** Progress of a web browsing step. */
public interface EQOnClickWebStepListener {

    void onUrlChanged(String url);
}
