/*
 * Callback through which a collect task hands each event it builds to its owner.
 */
package com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.j;

import com.v3d.equalcore.internal.provider.impl.voice.voiceoverdata.k.VoiceCallEventWrapper;

public interface ExtraCollectListener {
    void onEventCollected(VoiceCallEventWrapper eventWrapper);
}
