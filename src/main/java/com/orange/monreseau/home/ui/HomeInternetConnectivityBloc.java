/*
 * A custom RelativeLayout that inflates the internet connectivity status layout into itself. It
 * exposes the status text, the icon and the progress bar as public fields, so other code can
 * update them directly.
 */
package com.orange.monreseau.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.wifiorange.R;

public class HomeInternetConnectivityBloc extends RelativeLayout {

    public TextView statusText;
    public ImageView statusIcon;
    public ProgressBar progressBar;

    public HomeInternetConnectivityBloc(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_top_bloc_internet_connectivity_status, this);

        statusText = (TextView) findViewById(R.id.common_top_bloc_internet_connectivity_status_tv_status);
        statusIcon = (ImageView) findViewById(R.id.common_top_bloc_internet_connectivity_status_iv_status);
        progressBar = (ProgressBar) findViewById(R.id.common_top_bloc_internet_connectivity_status_pb_test_running);
    }

    /**
     * Returns the status text as it is currently displayed, or null if the text view was not found
     * in the inflated layout.
     */
    public String getStatusTextForAccessibility() {
        if (statusText != null) {
            return statusText.getText().toString();
        }
        return null;
    }
}
