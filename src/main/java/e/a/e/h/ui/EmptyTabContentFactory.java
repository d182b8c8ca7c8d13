package e.a.e.h.ui;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Class to use empty tab in {@link android.widget.TabHost}
 *
 */
public class EmptyTabContentFactory implements TabHost.TabContentFactory {

    /**
     * Context.
     */
    public Context context;

    /**
     * Constructor to get context
     * @param context context
     */
    public EmptyTabContentFactory(final Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(final String tag) {
        // Each call returns a new empty View from the stored context; the tag is not consulted.
        return new View(context);
    }
}
