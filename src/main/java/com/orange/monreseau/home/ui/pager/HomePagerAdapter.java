/*
 * Gives the home screen pager one or two fragment pages, whose kinds depend on the public mode
 * field. getCount sizes the pager from the mode, getPage maps a position to a Page for that mode,
 * and getItem builds the matching fragment. A change of mode is read the next time the pager asks
 * for its count and items. Because getItemPosition reports every existing page as gone, a data-set
 * change rebuilds them all.
 */
package com.orange.monreseau.home.ui.pager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.orange.wifiorange.R;

import app.diagnostics.DiagMobileProblem;
import app.diagnostics.LocationTracker;
import app.home.status.ConnectivityFragment;
import app.home.status.NetworkQualityFragment;
import app.home.status.OneProblemFragment;

public class HomePagerAdapter extends FragmentStatePagerAdapter {

    public enum Mode {CONNECTIVITY_QUALITY, PLANE, CONNECTIVITY_DIAGNOSTIC, CONNECTIVITY}
    public enum Page {CONNECTIVITY, QUALITY, DIAGNOSTIC}

    public Mode mode;
    public FragmentManager fragmentManager = null;


    public HomePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        mode = Mode.CONNECTIVITY_QUALITY;
    }


    /**
     * Commits a transaction that removes the given fragment from the manager, then answers
     * POSITION_NONE. The ViewPager therefore drops the page and asks getItem for a fresh one on
     * the next data-set change.
     */
    @Override
    public int getItemPosition(Object object) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove((Fragment) object);
        transaction.commit();
        // PagerAdapter.POSITION_NONE
        return -2;
    }

    @Override
    public int getCount() {
        // PLANE and CONNECTIVITY show only the connectivity page; the two other modes add a second
        // page.
        return (mode == Mode.PLANE ||  mode == Mode.CONNECTIVITY) ? 1 : 2;
    }

    /**
     * Builds the fragment of the page shown at this position; the diagnostic page shows the
     * current DiagMobile problem.
     */
    @Override
    public Fragment getItem(int position) {
        Page page = getPage(position);
        if (page == Page.QUALITY) {
            return new NetworkQualityFragment();
        }
        // The problem is read when the page is built. If the page is diagnostic but there is no
        // current problem, or getPage returned null for this position, the connectivity fragment
        // is returned instead.
        DiagMobileProblem problem = LocationTracker.getInstance().currentProblem;
        if (page == Page.DIAGNOSTIC && problem != null) {
            Bundle args = new Bundle();
            args.putInt("PROBLEM_NAME", R.drawable.homepage_network_assistance);
            args.putString("PROBLEM_DRAWABLE", problem.problemVO.title);
            Fragment fragment = new OneProblemFragment();
            fragment.setArguments(args);
            return fragment;
        }
        return new ConnectivityFragment();
    }

    /**
     * Returns null for a position past the mode's pages, for example position 2 in
     * CONNECTIVITY_QUALITY. PLANE and CONNECTIVITY give CONNECTIVITY for any position.
     */
    public Page getPage(int position) {
        Page page;
        switch (mode) {
            case CONNECTIVITY_QUALITY:
                if (position == 0) page = Page.CONNECTIVITY;
                else if (position == 1) page = Page.QUALITY;
                else page = null;
                break;
            case PLANE:
                page = Page.CONNECTIVITY;
                break;
            case CONNECTIVITY:
                page = Page.CONNECTIVITY;
                break;
            case CONNECTIVITY_DIAGNOSTIC:
                if (position == 0) page = Page.CONNECTIVITY;
                else if (position == 1) page = Page.DIAGNOSTIC;
                else page = null;
                break;
            default:
                page = null;
                break;
        }
        return page;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + position;
    }

}
