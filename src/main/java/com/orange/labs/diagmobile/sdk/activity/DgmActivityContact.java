/*
 * Shows a contact screen whose body depends on the client type: the question, orange or sosh
 * section is made visible, with an optional diagnostic code row in the last two. onCreate reads
 * the problem id from the intent extras, looks up the code to display and the problem code, and
 * restores the client type from the default shared preferences. onResume turns on connection
 * monitoring for the problem's family and then calls refreshContent, which also runs on every
 * observer update. Each branch of refreshContent reconfigures views only when isScreenShown
 * reports its screen id as not yet shown. The two display handlers record a chosen type and open a
 * new instance of this activity.
 */
package com.orange.labs.diagmobile.sdk.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.orange.labs.diagmobile.sdk.R;
import com.orange.labs.diagmobile.sdk.component.DgmTextView;
import com.orange.labs.diagmobile.sdk.model.DgmConstants$ClientType;
import app.diag.model.Problem;
import app.diag.internet.ConnectionMonitor;

import java.util.Observable;

public class DgmActivityContact extends DgmModelObserverActivity {
    
    public static final String TAG = "DGM_SDK_" + DgmActivityContact.class.getSimpleName();
    
    /**
     * Comes from the "problem_id" extra and stays null without extras, in which case onPause and
     * onResume start and stop no monitoring.
     */
    public String problemId;
    /**
     * Holds the problem code from getProblemCode, not the displayed diagnostic code; it is used
     * for screen tracking and in the launch log line.
     */
    public String diagCode;
    public DgmConstants$ClientType clientType = DgmConstants$ClientType.unknown;
    
    /**
     * True only when the code to display is non-empty; it decides whether the orange and sosh
     * diagnostic code rows are visible.
     */
    public boolean diagCodeShown = false;
    
    /**
     * Set to this in onCreate; refreshContent reads the theme through it, so it must not run
     * before onCreate.
     */
    public Context context;

    @Override
    public void refreshContent() {
        // Posted to the UI thread because update can be called by the observable from another
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passes true when the registry has any problem or an internet test is still
                // running.
                setResolved(problemRegistry.hasAnyProblem() || problemRegistry.internetTestInProgress);
                
                if (clientType == DgmConstants$ClientType.orange) {
                    if (!isScreenShown(DgmScreenId.contact_orange)) {
                        trackScreen(diagCode, DgmScreenId.contact_orange);
                        // With resolveRefs set to true, value.data ends up holding the color int
                        // that the toolbar and top image band both use.
                        TypedValue value = new TypedValue();
                        context.getTheme().resolveAttribute(R.attr.dgmToolbarOrangeContactBackgroundColor, value, true);
                        int color = value.data;
                        toolbar.setBackgroundColor(color);
                        LinearLayout topImageLayout =
                                (LinearLayout) findViewById(R.id.activity_contact_orange_top_image);
                        topImageLayout.setBackgroundColor(color);
                        ImageView top_imageview =
                                (ImageView) topImageLayout.findViewById(R.id.top_imageview);
      
                        // Reads the top image drawable from the theme attribute; index 0 matches
                        // the single attribute requested.
                        TypedArray a = context.obtainStyledAttributes(new int[] {
                                                                           R.attr.dgm_orange_contact_top_image_drawable });
                        Drawable d = a.getDrawable(0);
                        top_imageview.setImageDrawable(d);
                        findViewById(R.id.contact_question_layout).setVisibility(View.GONE);
                        findViewById(R.id.contact_orange_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.contact_sosh_layout).setVisibility(View.GONE);
                        findViewById(R.id.contact_orange_diag_code_layout)
                                .setVisibility(diagCodeShown ? View.VISIBLE : View.GONE);
                    }
                } else if (clientType == DgmConstants$ClientType.sosh) {
                    if (!isScreenShown(DgmScreenId.contact_sosh)) {
                        trackScreen(diagCode, DgmScreenId.contact_sosh);
                        findViewById(R.id.contact_question_layout).setVisibility(View.GONE);
                        findViewById(R.id.contact_orange_layout).setVisibility(View.GONE);
                        findViewById(R.id.contact_sosh_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.contact_sosh_diag_code_layout)
                                .setVisibility(diagCodeShown ? View.VISIBLE : View.GONE);
                    }
                } else {
                    // An unknown client gets the question section so a type can be chosen; this
                    // branch has no diagnostic code row.
                    if (!isScreenShown(DgmScreenId.contact_unknown)) {
                        trackScreen(diagCode, DgmScreenId.contact_unknown);
                        findViewById(R.id.contact_question_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.contact_orange_layout).setVisibility(View.GONE);
                        findViewById(R.id.contact_sosh_layout).setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    
    /**
     * Shows the Orange contact screen.
     * @param v The associated view.
     */
    public void displayOrangeContact(View v) {
        // Stores the type through the registry before reopening; the new instance's onCreate takes
        // its client type from preferences, not from this field.
        clientType = DgmConstants$ClientType.orange;
        problemRegistry.saveClientType(clientType);
        super.openActivity(DgmActivityContact.class, this);
    }

    /**
     * Shows the Sosh contact screen.
     * @param v The associated view.
     */
    public void displaySoshContact(View v) {
        clientType = DgmConstants$ClientType.sosh;
        problemRegistry.saveClientType(clientType);
        super.openActivity(DgmActivityContact.class, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dgm_contact);
        
        context = this;
        setupToolbar();
        if (useActionBar) {
            setTitle(R.string.dgm_sdk_title_activity_contact);
        } else {
            titleView.setText(R.string.dgm_sdk_title_activity_contact);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            problemId = extras.getString("problem_id");
            String displayedCode = Problem.getDiagCode(this, problemId);
            // A null or empty code hides both diagnostic code rows, although both text views still
            // receive it.
            diagCodeShown = !TextUtils.isEmpty(displayedCode);
            ((DgmTextView) findViewById(R.id.contact_orange_diag_code_textview)).setText(displayedCode);
            ((DgmTextView) findViewById(R.id.contact_sosh_diag_code_textview)).setText(displayedCode);
            diagCode = Problem.getProblemCode(this, problemId);
        }
        // Restores the client type saved in the preferences, unknown if none matches
        String storedType = PreferenceManager.getDefaultSharedPreferences(problemRegistry.context)
                .getString(problemRegistry.context.getString(R.string.dgm_sdk_model_key_client_type), null);
        // Reset to unknown before the search, so a stored value that matches no fullName, or no
        // stored value at all, leaves the type unknown.
        clientType = DgmConstants$ClientType.unknown;
        for (DgmConstants$ClientType type : DgmConstants$ClientType.values()) {
            if (type.fullName.equals(storedType)) {
                clientType = type;
                break;
            }
        }
        // Logged only for launches from the API with logging enabled; an orange client with code X
        // gives "contact_us;launch;[orange];[X]".
        if (extras != null && extras.getBoolean("launch_from_dgm_api", false)) {
            if (diagLogger.enabled) {
                if (TextUtils.isEmpty(diagCode)) {
                    diagLogger.logEvent(String.format("contact_us;launch;[%s]", clientType));
                } else {
                    diagLogger.logEvent(String.format("contact_us;launch;[%s];[%s]", clientType, diagCode));
                }
            }
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // The prefix picks the monitor to schedule for unregistering: TEL_, INTERNET_, or SMS_ and
        // MMS_ together; other ids schedule nothing.
        if (problemId != null) {
            if (problemId.startsWith("TEL_")) {
                ConnectionMonitor.getInstance(this).scheduleTelephonyUnregister();
            } else if (problemId.startsWith("INTERNET_")) {
                ConnectionMonitor.getInstance(this).scheduleInternetUnregister();
            } else if (problemId.startsWith("SMS_") || problemId.startsWith("MMS_")) {
                ConnectionMonitor.getInstance(this).scheduleMmsUnregister();
            }
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause, with enableSms serving both SMS_ and MMS_ ids.
        if (problemId != null) {
            if (problemId.startsWith("TEL_")) {
                ConnectionMonitor.getInstance(this).enableTelephony();
            } else if (problemId.startsWith("INTERNET_")) {
                ConnectionMonitor.getInstance(this).enableInternet();
            } else if (problemId.startsWith("SMS_") || problemId.startsWith("MMS_")) {
                ConnectionMonitor.getInstance(this).enableSms();
            }
        }
        // Runs after monitoring is enabled, so the screen reflects the registry's current state on
        // each return.
        refreshContent();
    }

    @Override
    public void update(Observable observable, Object data) {
        refreshContent();
    }

}
