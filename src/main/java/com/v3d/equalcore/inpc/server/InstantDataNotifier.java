/*
 * Fans a remote new-data signal out to local listeners. The OnNewDataListener stub returned by
 * getDataCallback receives onNewData and re-posts the work to the main looper, so every registered
 * EQInstantDataListener is called on the main thread, in list order.
 */
package com.v3d.equalcore.inpc.server;

import android.os.Handler;
import android.os.Looper;

import com.v3d.equalcore.userinterfacedata.OnNewDataListener;
import com.v3d.equalcore.external.manager.instantdata.EQInstantDataListener;

import java.util.ArrayList;
import java.util.List;

public class InstantDataNotifier {

    public final List<EQInstantDataListener> listeners = new ArrayList<>();
    public final Handler handler;
    public final OnNewDataListener.Stub dataCallback = new OnNewDataListener.Stub() {
        @Override
        public void onNewData() {
            postToListeners();
        }
    };

    public InstantDataNotifier() {
        handler = new Handler(Looper.getMainLooper());
    }

    private void postToListeners() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The list is read when the runnable runs, not when it was posted, so listeners
                // added or removed in between count as of run time.
                for (EQInstantDataListener listener : InstantDataNotifier.this.listeners) {
                    listener.onNewData();
                }

            }
        });
    }

    public void addListener(EQInstantDataListener pListener) {
        // Duplicates are not checked, so a listener added twice is called twice per signal;
        // removeListener drops only one occurrence.
        listeners.add(pListener);
    }


    public void removeListener(EQInstantDataListener pListener) {
        listeners.remove(pListener);
    }

    public OnNewDataListener.Stub getDataCallback() {
        return dataCallback;
    }

    public boolean hasNoListeners() {
        return listeners.isEmpty();
    }
}
