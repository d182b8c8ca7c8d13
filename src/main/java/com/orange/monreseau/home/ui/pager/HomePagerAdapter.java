package com.orange.monreseau.home.ui.pager;

import androidx.fragment.app.Fragment;

import j.p.d.a_2;
import j.p.d.p_2;
import j.p.d.u;
import j.p.d.w;

/**
 * In CONNECTIVITY_QUALITY mode (the default) the adapter shows two pages.
 */
public class HomePagerAdapter extends u {

    public enum Mode {CONNECTIVITY_QUALITY, PLANE, CONNECTIVITY_DIAGNOSTIC, CONNECTIVITY}
    public enum Page {CONNECTIVITY, QUALITY, DIAGNOSTIC}

    public Mode mode;
    public p_2 fragmentManager = null;


    public HomePagerAdapter(p_2 fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        mode = Mode.CONNECTIVITY_QUALITY;
    }


    /**
     * Removes the given fragment in its own committed transaction. It then reports the page as
     * gone, so every page is recreated whenever the adapter refreshes.
     */
    @Override
    public int d(Object object) {
        w transaction = new a_2(fragmentManager);
        transaction.i((Fragment) object);
        transaction.e();
        // PagerAdapter.POSITION_NONE
        return -2;
    }

    @Override
    public int c() {
        // PLANE and CONNECTIVITY show only the connectivity page; the other modes add a second
        // page. This count must stay in step with getPage.
        return (mode == Mode.PLANE ||  mode == Mode.CONNECTIVITY) ? 1 : 2;
    }

    /**
     * Maps a position to a page for the current mode. In two-page modes any position past 1 gives
     * null. In one-page modes every position gives CONNECTIVITY.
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
    public CharSequence e(int position) {
        return "Page " + position;
    }

}
