/*
 * Acts as an autocomplete adapter for places. A Filter asks the place autocomplete web service for
 * predictions and falls back to the platform Geocoder when that gives nothing. Its results replace
 * the suggestions list that getView shows. When a suggestion is chosen, loadPlaceDetails fills in
 * its position from the details service or the Geocoder on a background task, then hands it to the
 * subclass's onPlaceChosen on the main thread. One details task is kept at a time, and a new
 * choice cancels the previous one.
 */
package place.search;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.orange.wifiorange.R;

import app.network.NetworkUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlaceSearchAdapter extends BaseAdapter implements Filterable {

    public static final String TAG = PlaceSearchAdapter.class.getSimpleName();
    public final LayoutInflater inflater;
    public final int layoutResId;
    public final Uri autocompleteUri;
    public final Uri detailsUri;
    public final String countryCode;
    public final Geocoder geocoder;
    /**
     * Replaced or cleared only in publishResults, which Filter runs on the main thread, and read
     * by getCount, getItem and getView.
     */
    public List<PlaceSuggestion> suggestions = new ArrayList<PlaceSuggestion>();
    /**
     * Last started details request, kept so the next choice can cancel it before starting another.
     */
    public AsyncTask<Void, Void, Void> detailsTask;

    public PlaceSearchAdapter(Context context, int layoutResId, String countryCode, String apiKey) {
        this.geocoder = new Geocoder(context);
        this.layoutResId = layoutResId;
        this.countryCode = countryCode;
        // The base query carries the key, and the country code serves both as the country
        // restriction and as the result language; per-request parameters are added later with
        // Uri.Builder.
        autocompleteUri = Uri.parse(new StringBuilder().append("https://maps.googleapis.com/maps/api/place/autocomplete/json?sensor=true&key=").append(apiKey).append("&components=country:").append(countryCode).append("&language=").append(countryCode).toString());
        detailsUri = Uri.parse(new StringBuilder().append("https://maps.googleapis.com/maps/api/place/details/json?sensor=true&key=").append(apiKey).append("&components=country:").append(countryCode).append("&language=").append(countryCode).toString());
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void loadPlaceDetails(final PlaceSuggestion suggestion) {
        // A suggestion that already has a position or viewport, such as one built by the geocoder
        // fallback, is handed on at once with no network call.
        if (suggestion.bounds != null || suggestion.latLng != null) {
            onPlaceChosen(suggestion);
        } else {
            if (detailsTask != null) {
                // cancel(true) asks to interrupt the worker thread, and a cancelled AsyncTask
                // skips onPostExecute, so only the latest choice reaches onPlaceChosen.
                detailsTask.cancel(true);
            }
            // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of queuing
            // behind them on the default serial executor.
            detailsTask = new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    // Without a reference no details request is made, and only the geocoder step
                    // below is tried.
                    if (suggestion.reference != null) {
                        HttpURLConnection conn = null;
                        try {
                            final Uri uri = detailsUri.buildUpon().appendQueryParameter("reference", suggestion.reference).build();
                            conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
                            conn.setRequestMethod("GET");
                            // Any status other than 200 leaves the suggestion unchanged, so the
                            // geocoder step still runs.
                            if (conn.getResponseCode() == 200) {
                                final String response = NetworkUtils.readStream(conn.getInputStream());
                                final JSONObject result = new JSONObject(response).getJSONObject("result");
                                // Name and address are overwritten with the service's values
                                // before the geometry is read, so the geocoder text and
                                // onPlaceChosen see them even if parsing fails later.
                                suggestion.name = result.getString("name");
                                suggestion.address = result.getString("formatted_address");
                                final JSONObject geometry = result.getJSONObject("geometry");
                                suggestion.latLng = parseLatLng(geometry.getJSONObject("location"));
                                // The viewport is optional; without it bounds stays null and only
                                // latLng is set.
                                final JSONObject viewport = geometry.optJSONObject("viewport");
                                if (viewport != null) {
                                    LatLng southwest = parseLatLng(viewport.getJSONObject("southwest"));
                                    LatLng northeast = parseLatLng(viewport.getJSONObject("northeast"));
                                    suggestion.bounds = new LatLngBounds(southwest, northeast);
                                }
                            }
                        } catch (Exception e) {
                            // the geocoder below may still find the position
                        } finally {
                            if (conn != null) {
                                conn.disconnect();
                            }
                        }
                    }
                    // Also reached after a failed or partial details response, because that
                    // exception is swallowed above; e.g. a reply without "geometry" updates name
                    // and address, then throws, leaving latLng null for the geocoder.
                    if (suggestion.latLng == null) {
                        // isPresent is false when the device has no geocoding backend; then no
                        // lookup is tried and the suggestion goes on without a position.
                        if (Geocoder.isPresent()) {
                            try {
                                String locationName = suggestion.toString();
                                if (!TextUtils.isEmpty(locationName)) {
                                    // Asks for a single match using the "name, address" text built
                                    // by toString.
                                    List<Address> addresses = geocoder.getFromLocationName(locationName, 1);
                                    if ((addresses != null) && !addresses.isEmpty()) {
                                        suggestion.latLng = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
                                    }
                                }
                            } catch (Exception e) {
                                // the suggestion is handed on without a position
                            }
                        }
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    // Runs on the main thread even when no position was found, so onPlaceChosen
                    // can receive a suggestion whose latLng is null.
                    onPlaceChosen(suggestion);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public abstract void onPlaceChosen(PlaceSuggestion suggestion);

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Filter getFilter() {
        final Filter filter = new Filter() {
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // A null constraint leaves count at 0 and values null, so the list is cleared in
                // place rather than assigned.
                if (results.count > 0) {
                    suggestions = (ArrayList<PlaceSuggestion>) results.values;
                } else {
                    suggestions.clear();
                }
                notifyDataSetChanged();
            }

            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                final FilterResults result = new FilterResults();
                if (constraint != null) {
                    String prefix = constraint.toString();
                    List<PlaceSuggestion> suggestions = autocompleteWithPlaces(prefix);
                    // The geocoder is used only when the web service gave nothing, which covers
                    // inputs shorter than four characters, non-200 replies and any request or
                    // parsing failure.
                    if (suggestions.isEmpty()) {
                        suggestions = autocompleteWithGeocoder(prefix);
                    }
                    result.values = suggestions;
                    result.count = suggestions.size();
                }
                return result;
            }

            private List<PlaceSuggestion> autocompleteWithGeocoder(String prefix) {
                final List<PlaceSuggestion> suggestions = new ArrayList<PlaceSuggestion>();
                try {
                    // Asks for up to ten matches; those whose country code differs from the
                    // adapter's, ignoring case, or is null, are dropped below.
                    final List<Address> addresses = geocoder.getFromLocationName(prefix, 10);
                    final StringBuilder sb = new StringBuilder();
                    for (Address address : addresses) {
                        if (countryCode.equalsIgnoreCase(address.getCountryCode())) {
                            sb.setLength(0);
                            int lines = address.getMaxAddressLineIndex();
                            for (int i = 1; i < lines; i++) {
                                if (sb.length() > 0) {
                                    sb.append(", ");
                                }
                                sb.append(address.getAddressLine(i));
                            }
                            // The country name goes last when known, with ", " only if some text
                            // precedes it.
                            if (address.getCountryName() != null) {
                                if (sb.length() > 0) {
                                    sb.append(", ");
                                }
                                sb.append(address.getCountryName());
                            }
                            // These suggestions already carry a position, so choosing one skips
                            // the details request.
                            suggestions.add(new PlaceSuggestion(address.getAddressLine(0), sb.toString(), new LatLng(address.getLatitude(), address.getLongitude())));
                        }
                    }
                } catch (Exception e) {
                    // the suggestions found so far are returned
                }
                return suggestions;
            }

            private List<PlaceSuggestion> autocompleteWithPlaces(String prefix) {
                final List<PlaceSuggestion> suggestions = new ArrayList<PlaceSuggestion>();
                // Inputs under four characters send no request and return an empty list; e.g.
                // "Pari" queries the service but "Par" goes to the geocoder.
                if (prefix.length() >= 4) {
                    HttpURLConnection conn = null;
                    try {
                        final Uri uri = autocompleteUri.buildUpon().appendQueryParameter("input", prefix).build();
                        conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
                        conn.setRequestMethod("GET");
                        if (conn.getResponseCode() == 200) {
                            String response = NetworkUtils.readStream(conn.getInputStream());
                            JSONArray predsJsonArray = new JSONObject(response).getJSONArray("predictions");
                            for (int i = 0; i < predsJsonArray.length(); i++) {
                                final JSONObject prediction = predsJsonArray.getJSONObject(i);
                                JSONArray terms = prediction.getJSONArray("terms");
                                // The first term is the short name and the remaining terms joined
                                // by ", " form the address; e.g. terms A, B, C give name A and
                                // address "B, C". With no terms, the full description is the name
                                // and the address is empty.
                                String name = terms.length() > 0 ? terms.optJSONObject(0).getString("value") : prediction.getString("description");
                                StringBuilder sb = new StringBuilder();
                                for (int j = 1; j < terms.length(); j++) {
                                    JSONObject term = terms.optJSONObject(j);
                                    if (sb.length() > 0) {
                                        sb.append(", ");
                                    }
                                    sb.append(term.getString("value"));
                                }
                                // A missing "reference" throws and ends the loop, but predictions
                                // already added are kept and returned, so the geocoder is then not
                                // tried.
                                suggestions.add(new PlaceSuggestion(name, sb.toString(), prediction.getString("reference")));
                            }
                        }
                    } catch (Exception e) {
                        // the geocoder is tried when no suggestion came back
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
                return suggestions;
            }
        };
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a different place after each filter pass.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AdapterViewHolder viewHolder;
        // A row is inflated once and its holder stored in the view tag; recycled rows reuse the
        // holder, so their text views are found without a new search.
        if (convertView == null) {
            convertView = inflater.inflate(layoutResId, null);
            viewHolder = new AdapterViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AdapterViewHolder) convertView.getTag();
        }
        PlaceSuggestion suggestion = suggestions.get(position);
        ((TextView) viewHolder.findCachedView(R.id.addressLine1)).setText(suggestion.name);
        ((TextView) viewHolder.findCachedView(R.id.addressLine2)).setText(suggestion.address);
        return convertView;
    }

    /**
     * Reads an object with "lat" and "lng"; a missing or non-numeric field throws JSONException
     * into the caller's catch block.
     */
    public final LatLng parseLatLng(JSONObject obj) throws JSONException {
        return new LatLng(obj.getDouble("lat"), obj.getDouble("lng"));
    }
}
