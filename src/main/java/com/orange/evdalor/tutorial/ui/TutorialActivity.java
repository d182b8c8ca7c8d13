/*
 * Full-screen activity that runs one of several tutorial page sequences, chosen by the
 * TUTORIAL_INDEX extra that createIntent sets. onCreate may force a small screen configuration,
 * loads the chosen array of page layouts and drops pages whose device or settings conditions fail.
 * It passes the remaining pages to the TutoView, and if none remain it ends the tutorial at once.
 * TutoView calls onPageChanged whenever a page is built or becomes primary; that method locks
 * swiping on choice pages and registers button listeners that onClick dispatches. finishTutorial
 * applies the collection choice, marks the tutorial as played, logs analytics events, and then
 * either opens HomeActivity or just closes.
 */
package com.orange.evdalor.tutorial.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.diag.ota.DeviceUtils;
import app.analytics.firebase.AnalyticsManager;
import app.settings.SettingsConfigManager;
import app.tutorial.AcceptClickListener;
import app.tutorial.PrivacyFragment;
import app.tutorial.SkipClickListener;

import com.orange.evdalor.EvdaLorApp;
import com.orange.monreseau.home.ui.HomeActivity;
import com.orange.wifiorange.R;

import app.equalone.CollectionManager;

import evdalor.app.EvdaLorBaseActivity;

import settings.prefs.SettingsStore;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class TutorialActivity extends EvdaLorBaseActivity implements View.OnClickListener, TutoView.ScrollViewPagerListener {

    public TutoView       tutoView;
    public String         tutorialName;
    public int            tutorialIndex;
    /**
     * Null means no collection choice. finishTutorial applies the value only when it is non-null.
     */
    public Boolean        collectChoice;
    /**
     * Page to return to. onRestoreInstanceState fills it and onResume reads it; otherwise it stays
     * 0.
     */
    public int pageIndex;

    /**
     * Indexes 0 to 10 each select a page list in onCreate. Any other value falls to the default
     * list and, on finish, only closes the activity.
     */
    public static Intent createIntent(Context context, int index) {
        Intent intent = new Intent(context, TutorialActivity.class);
        intent.putExtra("TUTORIAL_INDEX", index);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means index 0.
        tutorialIndex = getIntent().getIntExtra("TUTORIAL_INDEX", 0);
        // Check small device:
        Resources resources     = getResources();
        DisplayMetrics dm       = resources.getDisplayMetrics();
        Configuration conf      = resources.getConfiguration();
        // heightPixels divided by density gives the screen height in dp. For example, 1600 px at
        // density 3.0 is 533 dp and keeps the normal layout, while 800 px at 2.0 is 400 dp and, on
        // a normal-size screen, is switched to the small, not-long layout.
        int densityDpi          = dm.heightPixels;
        float density           = dm.density;
        int screenHeightInDP    = (int)(densityDpi / density);
        if((screenHeightInDP < 490) && ((conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)) {
            Configuration newConf = new Configuration();
            newConf.screenLayout = Configuration.SCREENLAYOUT_SIZE_SMALL | Configuration.SCREENLAYOUT_LONG_NO;
            conf.updateFrom(newConf);
            // This must run before setContentView so that the layouts and resources loaded
            // afterwards resolve against the forced small configuration.
            resources.updateConfiguration(conf, dm);
        }

        setContentView(R.layout.tutorial_activity);
        tutoView = (TutoView)findViewById(R.id.tutoview);
        // Setting the listener triggers an immediate onPageChanged on the pages read from the
        // view's attributes, before the list below replaces them.
        tutoView.setOnScrollViewPagerListener(this);
        TypedArray array;
        // Each index picks a layout array and an analytics name. The default case uses the same
        // array as case 2 but leaves tutorialName unassigned.
        switch(tutorialIndex)
        {
            case 0: {
                array = getResources().obtainTypedArray(R.array.array_layout_tutorial_from_start_orange);
                tutorialName = "from_start_orange";
                break;
            }
            case 1: {
                array = getResources().obtainTypedArray(R.array.array_layout_tutorial_from_start_orange_ae_already_set);
                tutorialName = "from_start_orange_ae_already_set";
                break;
            }
            case 2: {
                array = getResources().obtainTypedArray(R.array.array_layout_tutorial_from_start_no_orange);
                tutorialName = "from_start_no_orange";
                break;
            }
            case 3: {
                array = getResources().obtainTypedArray(R.array.array_layout_tutorial_from_menu_orange);
                tutorialName = "from_menu_orange";
                break;
            }
            case 4: {
                array = getResources().obtainTypedArray(R.array.array_layout_tutorial_from_menu_no_orange);
                tutorialName = "from_menu_no_orange";
                break;
            }
            case 5: {
                array = getResources().obtainTypedArray(R.array.array_layout_tutorial_from_start_from_mr5_0);
                tutorialName = "from_start_from_mr5_mvp1";
                break;
            }
            case 6: {
                array = getResources().obtainTypedArray(R.array.array_layout_tutorial_from_start_from_mr5_1);
                tutorialName = "from_start_from_mr5_1";
                break;
            }
            case 7: {
                array = getResources().obtainTypedArray(R.array.array_layout_tutorial_from_start_orange_psa);
                tutorialName = "from_start_orange_psa";
                break;
            }
            case 8: {
                array = getResources().obtainTypedArray(R.array.array_layout_tutorial_from_start_no_orange_psa);
                tutorialName = "from_start_no_orange_psa";
                break;
            }
            case 9: {
                array = getResources().obtainTypedArray(R.array.array_layout_tutorial_from_start_from_mr5_2);
                tutorialName = "from_start_from_mr5_2";
                break;
            }
            case 10: {
                array = getResources().obtainTypedArray(R.array.array_layout_tutorial_from_start_from_mr5_5);
                tutorialName = "from_start_from_mr5_5";
                break;
            }
            default: {
                array = getResources().obtainTypedArray(R.array.array_layout_tutorial_from_start_no_orange);
                break;
            }
        }
        AnalyticsManager.getInstance().logSelectContent("tuto_start_"+tutorialName, null);

        ArrayList<Integer> viewIds = new ArrayList<>();
        for(int i = 0; i < array.length(); ++i)
        {
            int id = array.getResourceId(i, 0);

            switch(id){
                // Pages kept only if the device check passes:
                case R.layout.tutorial_page_assistance:
                case R.layout.tutorial_page_assistance_faq:
                case R.layout.tutorial_page_usage:
                    // These three help pages are kept only when DeviceUtils reports a connection
                    // without roaming.
                    if(DeviceUtils.isConnectedWithoutRoaming(this)){
                        viewIds.add(id);
                    }
                    break;

                case R.layout.tutorial_diagmobile_opt_in:
                    // The diag opt-in page is kept only when all three hold: the diag mobile
                    // profile is activated in the config, the user has not yet authorized it, and
                    // the device is connected without roaming.
                    if(SettingsConfigManager.getInstance().getConfig().getOtherParams().isDiagMobileProfileActivated() && !SettingsConfigManager.getInstance().isDiagmobileAuthorized() && DeviceUtils.isConnectedWithoutRoaming(this)) {
                        viewIds.add(id);
                    }
                    break;

                default:
                    viewIds.add(id);

            }
        }
        // Only the extracted ids are needed from here on, so the typed array is recycled.
        array.recycle();
        // If every page was filtered out there is nothing to show. The tutorial then finishes
        // straight away, which still marks it as played and may open HomeActivity.
        if(viewIds.isEmpty()) {
            finishTutorial();
        } else {
            tutoView.setViewIds(viewIds);
        }
    }

    public final void finishTutorial() {
        // When collectChoice is null, the collection setting is left untouched and no collection
        // event is logged.
        if(collectChoice != null) {
            CollectionManager.getInstance().setEq1Enabled(collectChoice);
            if(collectChoice) {
                AnalyticsManager.getInstance().logSelectContent("statut_collecte_lancement_oui", null);
            } else {
                AnalyticsManager.getInstance().logSelectContent("statut_collecte_lancement_non", null);
            }
        }
        // This is checked before the method writes tuto_played further down, which is why the
        // first-launch event can be logged here.
        if(SettingsConfigManager.getInstance().isTutoPlayed() == false) {
            AnalyticsManager.getInstance().logSelectContent("premier_lancement_termine", null);
        }
        AnalyticsManager.getInstance().logSelectContent("tuto_closed_"+tutorialName, null);

        SettingsConfigManager.getInstance();
        SharedPreferences.Editor editor = SettingsStore.getInstance(EvdaLorApp.appContext).preferences.edit();
        editor.putBoolean("tuto_played", true);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
        SettingsConfigManager.getInstance().setPreviousVersionCode(0);
        // Indexes 0 to 2 and 5 to 10 open HomeActivity before closing. Indexes 3, 4 and any other
        // value only finish, which returns to the previous screen.
        switch (tutorialIndex) {
            case 0:
            //From start
            case 1:
            //From start, AE already set
            case 2:
            case 5:
                //From mr5_mvp1
            case 6:
                //From mr5_1
            case 7:
                //From start (PSA)
            case 8:
                //From start, other operator (PSA)
            case 9:
                //From mr5_2
            case 10:
                //From mr5_5
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Runs on every page build and every primary-item change, so it is called many times. The
     * steps below only re-set the same paging flag and listeners, so repeating them does no harm.
     */
    public void onPageChanged(int position, int count){
        //Desactiver le swipe lateral pour les tuto avec des matrices de choix
        tutoView.setPagingEnabled(false);

        // The solo opt-in page keeps swiping off. Its bottom text gets clickable links, and its
        // privacy text and yes/no radio buttons get their click handlers. The text-view check
        // makes sure that page is loaded before these lookups.
        if (tutoView.getViewIds().get(tutoView.getCurrentItem()) == R.layout.tutorial_page_opt_in_solo) {
            if (findViewById(R.id.tutorial_page_opt_in_text1) != null) {
                TextView textView = ((TextView) findViewById(R.id.tutorial_page_opt_in_text_bottom));
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                findViewById(R.id.tutorial_page_opt_in_text_bottom_privacy).setOnClickListener(this);
                findViewById(R.id.radioButton_collecte_non).setOnClickListener(new SkipClickListener(this));
                findViewById(R.id.radioButton_collecte_oui).setOnClickListener(new AcceptClickListener(this));
            }
        } else if (tutoView.getViewIds().get(tutoView.getCurrentItem()) == R.layout.tutorial_termsofuse) {
        } else if (tutoView.getViewIds().get(tutoView.getCurrentItem())== R.layout.tutorial_diagmobile_opt_in) {
        } else {
            //Activer le swipelateral pour tous sauf ces 3 derniers
            tutoView.setPagingEnabled(true);
        }

        // Set the click listeners of the buttons in tutorial
        if (findViewById(R.id.tutorial_close_button) != null) {
            // findViewById searches the whole activity hierarchy, which includes every page the
            // pager currently holds, and returns the first matching view.
            findViewById(R.id.tutorial_close_button).setOnClickListener(this);
        }
        if (findViewById(R.id.tutorial_next_button) != null) {
            findViewById(R.id.tutorial_next_button).setOnClickListener(this);
        }
        if (findViewById(R.id.tutorial_previous_button) != null) {
            findViewById(R.id.tutorial_previous_button).setOnClickListener(this);
        }
        if (findViewById(R.id.button_diagmobile_non) != null) {
            findViewById(R.id.button_diagmobile_non).setOnClickListener(this);
        }
        if (findViewById(R.id.button_diagmobile_oui) != null) {
            findViewById(R.id.button_diagmobile_oui).setOnClickListener(this);
        }

        // Set the gif looped
        GifImageView gifImageView = (GifImageView) findViewById(R.id.tutorial_page_assistance_gif_image_view);
        // A loop count of 0 makes the GIF repeat endlessly. Each of the three GIF views is handled
        // only if it is present on a loaded page.
        if (gifImageView != null) {
            GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();
            if (gifDrawable != null) {
                gifDrawable.setLoopCount(0);
            }
        }
        gifImageView = (GifImageView) findViewById(R.id.tutorial_page_usage_gif_image_view);
        if (gifImageView != null) {
            GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();
            if (gifDrawable != null) {
                gifDrawable.setLoopCount(0);
            }
        }
        gifImageView = (GifImageView) findViewById(R.id.tutorial_boussole_gif_image_view);
        if (gifImageView != null) {
            GifDrawable gifDrawable = (GifDrawable) gifImageView.getDrawable();
            if (gifDrawable != null) {
                gifDrawable.setLoopCount(0);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding the adapter inflates the pages again, so onPageChanged registers the
        // listeners again whenever the activity resumes.
        tutoView.setupAdapter();
        // onRestoreInstanceState runs before onResume, so pageIndex already holds any saved page
        // here. The jump is made only while the pager is not on its last page.
        if (tutoView.hasNextPage()) {
            tutoView.pager.setCurrentItem(pageIndex, true);
        }
        AnalyticsManager.getInstance().logViewItem(this, "Tutoriel", null);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            case android.R.id.home:
                // The action bar's up button behaves like Back.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated activity, for example after a rotation, reopens on the same
        // page.
        outState.putInt("TUTOVIEW_PAGE_INDEX", tutoView.getCurrentItem());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        pageIndex = savedInstanceState.getInt("TUTOVIEW_PAGE_INDEX", 0);
    }

    @Override
    public void onClick(View v) {
        // The privacy fragment is added into the TutoView container and put on the back stack
        // under the name privacy, so Back removes it.
        if (v.getId() == R.id.tutorial_page_opt_in_text_bottom_privacy) {
            PrivacyFragment privacyFragment = new PrivacyFragment();
            Bundle args = new Bundle();
            args.putBoolean("isInsideTuto", true);
            privacyFragment.setArguments(args);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.tutoview, privacyFragment, null);
            ft.addToBackStack("privacy");
            ft.commit();
        }
        else if (v.getId() == R.id.tutorial_previous_button && tutoView.getCurrentItem() > 0) {
            if (tutoView.pager.getCurrentItem() > 0) {
                tutoView.pager.setCurrentItem(tutoView.pager.getCurrentItem() - 1, true);
            }
        }
        else if (v.getId() == R.id.tutorial_next_button && tutoView.hasNextPage()) {
            // The order of branches matters: this one moves on while a later page exists, and the
            // next branch catches the same button on the last page. For example, with 3 pages on
            // item 2, hasNextPage is false and the tutorial finishes.
            tutoView.nextPage();
        }
        else if (v.getId() == R.id.tutorial_close_button ||
                (v.getId() == R.id.tutorial_next_button && !tutoView.hasNextPage())) {
            finishTutorial();
        }
        else if (v.getId() == R.id.button_diagmobile_non ) {
            // Both diag mobile answers store the choice in settings, log it to analytics and then
            // end the tutorial.
            SettingsConfigManager.getInstance().setDiagmobileAuthorized(false);
            // ANALYTICS :
            AnalyticsManager.getInstance().logSelectContent("statut_diagmobile_lancement_non", null);
            AnalyticsManager.getInstance().setDiagnosticMobile(false);
            finishTutorial();
        }
        else if (v.getId() == R.id.button_diagmobile_oui ) {
            SettingsConfigManager.getInstance().setDiagmobileAuthorized(true);
            // ANALYTICS :
            AnalyticsManager.getInstance().logSelectContent("statut_diagmobile_lancement_oui", null);
            AnalyticsManager.getInstance().setDiagnosticMobile(true);
            finishTutorial();
        }
    }
}
