/*
 * Place-search text field whose adapter must be a PlaceSearchAdapter. Tapping a suggestion or
 * pressing the keyboard's search key both go to selectSuggestion, which asks the adapter to load
 * that place's details and writes the suggestion text into the field. The soft keyboard is shown
 * when the view is attached and hidden when it is detached.
 */
package com.orange.evdalor.map.places;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.orange.wifiorange.R;

import place.search.PlaceSearchAdapter;
import place.search.PlaceSuggestion;

public class PlacesAutoCompleteTextView extends AutoCompleteTextView {

    public final InputMethodManager inputMethodManager;

    public PlacesAutoCompleteTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Fetched once here so the attach and detach hooks can show and hide the keyboard.
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                	// With suggestions present, the highlighted row is used, or row 0 when
                	// getListSelection reports INVALID_POSITION because nothing is highlighted;
                	// with none, a short toast reports no result.
                	if (getAdapter().getCount() > 0){
	                    int position = getListSelection();
	                    position = position == AdapterView.INVALID_POSITION ? 0 : position;
	                    dismissDropDown();
	                    selectSuggestion(PlacesAutoCompleteTextView.this, position);
                	}
                	else{
                		Toast.makeText(getContext(), R.string.wifi_search_error_no_result_title, Toast.LENGTH_SHORT).show();
                	}
                    // The search action is reported as handled in both branches; any other action
                    // returns false.
                    result = true;
                }

                return result;
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            	selectSuggestion(PlacesAutoCompleteTextView.this, position);
            }
        });
    }

    /**
     * Static so both listeners share it; it casts the view's adapter to PlaceSearchAdapter and
     * indexes its suggestions list directly, so position must lie within that list.
     */
    public static void selectSuggestion(final PlacesAutoCompleteTextView textView, final int position) {
    	
    	final PlaceSearchAdapter placeSearchAdapter = (PlaceSearchAdapter)textView.getAdapter();
        final PlaceSuggestion suggestion = placeSearchAdapter.suggestions.get(position);
    	
        placeSearchAdapter.loadPlaceDetails(suggestion);
        textView.setText(suggestion.toString());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        inputMethodManager.showSoftInput(this, 0);
    }

    @Override
    public void onDetachedFromWindow() {
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        super.onDetachedFromWindow();
    }
}
