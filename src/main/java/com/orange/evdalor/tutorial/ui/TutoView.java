/*
 * Custom RelativeLayout that hosts a LockableViewPager and shows one inflated layout for each
 * resource id in viewIds. The id list first comes from an array that the view's XML attributes
 * point to. setViewIds can replace it later and rebuild the adapter. Each time the adapter
 * inflates a page or sets its primary item, it reports the current position and page count to the
 * listener, which must be a TutorialActivity because it is cast to that type. The first page hides
 * its previous button, and the last page can turn its next button into a close button.
 */
package com.orange.evdalor.tutorial.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.orange.wifiorange.R;

import evdalor.app.FeatureFlags;
import app.tutorial.LockableViewPager;

import java.util.ArrayList;

public class TutoView extends RelativeLayout {

    public ScrollViewPagerListener listener;
    public Context context;
    public LockableViewPager pager;
    /**
     * Layout resource ids, one per page and in order. getCount, hasNextPage and the button labels
     * all read this list, and getViewIds returns this same list object.
     */
    public ArrayList<Integer> viewIds = new ArrayList<>();

    public TutoView(Context context, AttributeSet attrs){
        super(context, attrs, 0);
        this.context = context;
        Resources res = getResources();
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.TutoView);
        // Value read but not used
        styledAttributes.getInteger(1, 0);
        TypedValue typedValue = new TypedValue();
        // getValue is true only when the attribute at index 0 is set. It must point to an array
        // resource whose entries are layout ids, and any entry that is not a resource is read as
        // 0.
        if(styledAttributes.getValue(0, typedValue))
        {
            TypedArray ids = res.obtainTypedArray(typedValue.resourceId);
            for(int i = 0; i < ids.length(); ++i)
            {
                viewIds.add(ids.getResourceId(i, 0));
            }
            // Both typed arrays are pooled objects, so each is recycled once its values have been
            // copied out.
            ids.recycle();
        }
        styledAttributes.recycle();
        // The pager is built last, so its first adapter already sees the ids read from the
        // attributes.
        initPager();
    }


    /**
     * For example, with 4 pages item 2 gives 2 < 3, which is true, and item 3 gives false. With no
     * pages the bound is -1, so the result is always false.
     */
    public boolean hasNextPage() {
        return pager.getCurrentItem() < (viewIds.size() - 1);
    }

    public void setupAdapter() {
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the page view itself as its key object, so an identity
                // comparison is enough.
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = LayoutInflater.from(getContext()).inflate(viewIds.get(position), container, false);
                // The page has to be attached to the container before it is returned, because the
                // pager does not add it.
                container.addView(view, 0);
                // The diag opt-in and solo opt-in layouts get their texts from HTML string
                // resources, so markup in those strings shows as styled text. Each lookup is
                // guarded in case a layout variant lacks that view.
                if(viewIds.get(position).intValue() == R.layout.tutorial_diagmobile_opt_in)
                {
                    if(view.findViewById(R.id.tutorial_diag_mobile_opt_in_text_1) != null)
                    {
                        ((TextView)view.findViewById(R.id.tutorial_diag_mobile_opt_in_text_1)).setText(Html.fromHtml(context.getString(R.string.tutorial_diag_mobile_opt_in_text_1)));
                    }
                    if(view.findViewById(R.id.tutorial_diag_mobile_opt_in_text_2) != null)
                    {
                        ((TextView)view.findViewById(R.id.tutorial_diag_mobile_opt_in_text_2)).setText(Html.fromHtml(context.getString(R.string.tutorial_diag_mobile_opt_in_text_2)));
                    }
                    if(view.findViewById(R.id.tutorial_diag_mobile_opt_in_text_3) != null)
                    {
                        ((TextView)view.findViewById(R.id.tutorial_diag_mobile_opt_in_text_3)).setText(Html.fromHtml(context.getString(R.string.tutorial_diag_mobile_opt_in_text_3)));
                    }
                }else if(viewIds.get(position).intValue() == R.layout.tutorial_page_opt_in_solo)
                {
                    if(view.findViewById(R.id.tutorial_page_opt_in_text1) != null)
                    {
                        TextView optInSoloText1 = ((TextView)view.findViewById(R.id.tutorial_page_opt_in_text1));
                        String tuto_opt_in = context.getString(R.string.tutorial_opt_in_solo);
                        // When debugEnabled is set, the alternate solo opt-in string replaces the
                        // default one.
                        if(FeatureFlags.debugEnabled){
                            tuto_opt_in = context.getString(R.string.tutorial_opt_in_solo_psa);
                        }
                        optInSoloText1.setText(Html.fromHtml(tuto_opt_in));
                    }
                }
                // Only the last position relabels its next button as close, and not when the final
                // layout is the terms-of-use page. For example, with 5 pages only position 4 is
                // relabelled.
                if(view.findViewById(R.id.tutorial_next_button) != null && position == viewIds.size()-1 && viewIds.get(viewIds.size()-1).intValue() != R.layout.tutorial_termsofuse) {
                    ((Button)view.findViewById(R.id.tutorial_next_button)).setText(R.string.tutorial_close_button);
                }
                // GONE hides the previous button on the first page and also frees its space in the
                // layout.
                if(view.findViewById(R.id.tutorial_previous_button) != null && position == 0) {
                    view.findViewById(R.id.tutorial_previous_button).setVisibility(GONE);
                }
                ((TutorialActivity) listener).onPageChanged(pager.getCurrentItem(), viewIds.size());
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem returned as the key.
                container.removeView((View)object);
            }

            @Override
            public int getCount() {
                return viewIds.size();
            }

            // ViewPager calls this on its layout passes with the page currently shown. This
            // notifies the activity again after each swipe or programmatic move, so onPageChanged
            // stays in step with the pager.
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                ((TutorialActivity) listener).onPageChanged(pager.getCurrentItem(), viewIds.size());
            }
        };

        pager.setAdapter(adapter);
    }

    public final void initPager() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Any earlier pager is replaced by a new one that fills the whole view.
        pager = new LockableViewPager(context);
        pager.setClickable(true);
        pager.setLayoutParams(params);
        setupAdapter();
        addView(pager);
    }

    public void nextPage() {
        // Stops at the last page instead of asking the pager to move past it; passing true
        // animates the scroll.
        if (pager.getCurrentItem() < (viewIds.size() - 1)) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }



    public interface ScrollViewPagerListener {

    }

    public int getSize()
    {
        return viewIds.size();
    }
    public ArrayList<Integer> getViewIds()
    {
        return viewIds;
    }

    /**
     * Calls back at once so the activity can set up the current page before any swipe. The
     * listener must be a TutorialActivity.
     */
    public void setOnScrollViewPagerListener(ScrollViewPagerListener listener)
    {
        this.listener = listener;
        ((TutorialActivity) listener).onPageChanged(pager.getCurrentItem(), viewIds.size());
    }

    public void setPagingEnabled(boolean enabled) { pager.setPagingEnabled(enabled); }


    public void setViewIds(ArrayList<Integer> viewIds)
    {
        // Stores the list as given and attaches a fresh adapter so the pager shows the new pages.
        this.viewIds = viewIds;
        setupAdapter();
    }



}
