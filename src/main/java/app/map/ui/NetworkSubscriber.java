/*
 * NetworkSubscriber receives the antenna list for the network map activity and writes its results
 * into the activity's fields. onSubscribe stores the subscription in activity.searchDisposable,
 * and onNext, onError and onComplete each dispose of it. onNext replaces the activity's antennas,
 * rebuilds the items and refreshes the clusters when the data changed. Both success and error end
 * by calling onAntennaRequestFinished.
 */
package app.map.ui;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.orange.compass.ui.map.NetworkMapViewActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.antenna.data.Antenna;
import network.NetworkState;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * Receives the antennas loaded for the network map.
 */
public class NetworkSubscriber implements Observer<Object> {

    public final NetworkMapViewActivity activity;

    public NetworkSubscriber(NetworkMapViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(Object networkResponse) {
        // The cast is unchecked for the element type, so a list of other objects fails only later,
        // when an element is used as an Antenna.
        List<Antenna> antennas = (List<Antenna>) networkResponse;
        if (antennas == null) {
            onError(new Throwable("no response"));
            return;
        }
        // The subscription is disposed after the first list, so later emissions are not delivered.
        // onSubscribe must already have set searchDisposable.
        this.activity.searchDisposable.dispose();
        // The list is copied, so later changes to the emitted list do not reach the activity.
        this.activity.antennas = new ArrayList<>(antennas);
        this.activity.updateAntennaItems();
        // updateAntennaItems runs first because it can set dataChanged, which decides whether the
        // clusters are redrawn.
        if (this.activity.dataChanged) {
            this.activity.refreshClusters();
        }
        this.activity.onAntennaRequestFinished();
    }

    @Override
    public void onError(Throwable e) {
        NetworkState networkState = null;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // For HTTP errors, the error body is parsed as JSON into a NetworkState. A read
            // failure leaves networkState null.
            ResponseBody body = httpException.response().errorBody();
            Gson gson = new Gson();
            TypeAdapter<NetworkState> adapter =
                    gson.getAdapter(NetworkState.class);
            try {
                networkState = adapter.fromJson(body.string());
            } catch (IOException ep) {
                ep.printStackTrace();
            }
        }
        if (networkState != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("Error: ");
            builder.append(networkState);
        }
        else {
            if (e!=null) e.getMessage();
        }

        // The request is reported as finished before disposal, on both the error path and the
        // success path.
        this.activity.onAntennaRequestFinished();

        // we are done
        this.activity.searchDisposable.dispose();
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        this.activity.searchDisposable = disposable;
    }

    @Override
    public void onComplete() {
        // we are done
        this.activity.searchDisposable.dispose();

    }
}
