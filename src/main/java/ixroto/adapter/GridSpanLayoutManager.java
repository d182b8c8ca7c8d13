package ixroto.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Custom {@link GridLayoutManager} adapting the number of columns given the available width.<br>
 * Refer to {@link #onLayoutChildren(RecyclerView.Recycler, RecyclerView.State)} for more info.
 */
public class GridSpanLayoutManager extends GridLayoutManager {
    /* The width, in dp, given to each column */
    public final int spanCount;
    /* The working context */
    public final Context context;

    /**
     * Creates a grid layout manager for the given context.<br>
     *
     * @param context The context to work with.
     * @param spanCount The width, in dp, given to each column.
     */
    public GridSpanLayoutManager(Context context, int spanCount) {
        // Set an arbitrary span and refresh it later in onLayoutChildren to suit space available
        super(context,1, 1, false);
        this.spanCount = spanCount;
        this.context = context;
    }

    /**
     * Handles the adaptation of span count given the space available allowed to be filled.<br>
     * The number of columns is the available width in dp divided by the column width, and at least one.
     *
     * @param recycler The recyler responsible for laying out of the view.
     * @param state The {@link RecyclerView.State} for this laying out.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // getWidth is in pixels, and dividing by density gives dp. For example, 1080 px at density
        // 3.0 is 360 dp; with spanCount 120 that gives 3 columns. spanCount must be positive, or
        // this division throws ArithmeticException.
        int screenWidth = (int) (getWidth() / context.getResources().getDisplayMetrics().density);
        int newSpan = screenWidth / spanCount;

        // This clamps to one column when the width is narrower than one column or still 0 before
        // the first measure, since setSpanCount rejects values below 1.
        setSpanCount(newSpan <= 1 ? 1 : newSpan);
        // The span is set before the base layout so that this pass already uses it.
        super.onLayoutChildren(recycler, state);
    }
}
