/*
 * Reverse-geocodes a single coordinate in the background and reports the outcome through
 * LocationService's state and the main-thread bus. doInBackground builds a Retrofit client on an
 * OkHttp builder and sends "latitude,longitude" to GeoMapsApi.getGeocode. It copies the first
 * result's address, city and, when present, coordinates into the result field. onPostExecute then
 * runs on the main thread and reads that field to choose between USER_LOCATED_WITH_ADDRESS and
 * UNKNOWN. The result field is the only state passed between the two phases.
 */
package app.geo.zone.polygon;

import android.content.Context;

import com.orange.wifiorange.R;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.orange.labs.speedtestcore.model.location.LocationCapture;
import com.orange.evdalor.common.otto.event.LocationResultEvent;
import com.orange.evdalor.location.geocode.GeoMapsApi;
import com.orange.evdalor.location.geocode.GeoMapsApiResponse;

import e.a.e.h.event.MainThreadBus;
import app.settings.SettingsConfigManager;
import app.speedtest.http.HttpClientFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GeocodeTask extends AsyncTask<LatLng, Void, Void> {

    public Context context;
    public Listener listener;
    /**
     * Stays null unless a successful response carries at least one result; onPostExecute treats
     * null as a failed lookup.
     */
    public LocationCapture result = null;

    public GeocodeTask(Listener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected Void doInBackground(LatLng... latLngs) {

        GeoMapsApiResponse response = null;

        // Only the first coordinate is geocoded and any others are ignored; a null first
        // coordinate skips the request, so result stays null.
        if (null != latLngs[0]) {
            LatLng latLng = latLngs[0];
            try {
                SettingsConfigManager.getInstance().getVersionName();
                OkHttpClient.Builder newHttpclient = HttpClientFactory.newClientBuilder(context);
                // The 10000 ms read timeout bounds how long the blocking call below can wait, and
                // a null cache makes each lookup go to the network.
                newHttpclient.readTimeout(10000, TimeUnit.MILLISECONDS);
                newHttpclient.cache(null);

                Retrofit retrofit = new Retrofit.Builder()
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(context.getString(R.string.geocode_root_url))
                        .client(newHttpclient.build())
                        .build();

                GeoMapsApi geoMapsApi = retrofit.create(GeoMapsApi.class);

                // For example, latitude 48.85 and longitude 2.35 give the query "48.85,2.35".
                String location = String.valueOf(latLng.latitude) + "," + String.valueOf(latLng.longitude);
                Call<GeoMapsApiResponse> call = geoMapsApi.getGeocode(location, false);
                // execute() blocks until the reply arrives, which is acceptable only because
                // doInBackground runs off the main thread.
                Response<GeoMapsApiResponse> httpResponse = call.execute();
                // A non-2xx reply leaves response null, which is handled the same way as no reply.
                if (httpResponse != null && httpResponse.isSuccessful()) {
                    response = httpResponse.body();
                }
            } catch (Exception e) {
                Log.getStackTraceString(e);
                // Any failure, including a read timeout, ends with response null and no result.
                response = null;
            }
        }
        if (response != null && response.getResults() != null) {
            // An empty result list also leaves result null, so UNKNOWN is posted.
            if (response.getResults().size() > 0) {
                this.result = new LocationCapture();
                result.mAddressText = response.getResults().get(0).getAddress();
                result.mLocality = response.getResults().get(0).getCity();
                // Geometry is optional; without it, mLongitude and mLatitude keep whatever
                // LocationCapture's constructor sets.
                if(response.getResults().get(0).getGeometry()!=null && response.getResults().get(0).getGeometry().getGeoLocation()!=null) {
                    result.mLongitude = response.getResults().get(0).getGeometry().getGeoLocation().getLongitude();
                    result.mLatitude = response.getResults().get(0).getGeometry().getGeoLocation().getLatitude();
                }
            }

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // If had success call the success listener
        LocationResultEvent.State reverseGeocodingState = LocationResultEvent.State.UNKNOWN;

        super.onPostExecute(result);
        // With no listener, no state is changed and no event is posted.
        if (this.listener != null) {
            // The listener is cast to LocationService, so a listener of any other type cannot be
            // used here.
            if (this.result != null) {
                ((LocationService)this.listener).userLocation.mLocationCapture = this.result;
                ((LocationService)this.listener).state = LocationResultEvent.State.USER_LOCATED_WITH_ADDRESS;
                // The address replaces the capture that onLocationFound stored, so userLocation
                // now carries the geocoded coordinates when the reply provided them.
                MainThreadBus.getInstance().post(new LocationResultEvent(((LocationService)this.listener).state));

            } else {
                ((LocationService) this.listener).state = reverseGeocodingState;
                // UNKNOWN is posted both when the request failed and when it returned no results.
                MainThreadBus.getInstance().post(new LocationResultEvent(((LocationService)this.listener).state));
            }
        }
    }

    /**
     * Receiver of the geocoding result
     */
    public interface Listener {
    }
}
