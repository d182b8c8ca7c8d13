package app.map.legend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.orange.evdalor.map.model.coverage.CoverageBearer;
import com.orange.wifiorange.R;

/**
 * The type Controler view.
 */
public class LegendItemView extends RelativeLayout {

    public CoverageBearer bearer;

    public LayoutInflater inflater = null;

    public RelativeLayout layout = null;

    public boolean checked = false;

    public CheckBox checkbox = null;

    public LegendHost host;

    /**
     * Instantiates a new Controler item view.
     *
     * @param pContext             the p context
     * @param pArcaneBearer        the p arcane bearer
     * @param pHost                the p host
     * @param pChecked             the initial checked state
     */
    public LegendItemView(Context pContext, CoverageBearer pArcaneBearer, LegendHost pHost, boolean pChecked) {
        super(pContext);
        inflater = LayoutInflater.from(pContext);
        this.bearer = pArcaneBearer;
        this.checked = pChecked;
        this.host = pHost;

        // GUI Init
        View root = inflater.inflate(R.layout.map_arcane_legend_item,this,true);
        checkbox = root.findViewById(R.id.arcane_legend_item_checkbox);
        checkbox.setTextColor(Color.WHITE);

        layout = this.findViewById(R.id.arcane_legend_item_relative_layout);
        // Without a bearer the item gets no background, label or listener. updateColors must not
        // be called then, because it reads the bearer.
        if(bearer != null)
        {
            Drawable shape = this.getResources().getDrawable(R.drawable.map_white_square_legend_item);
            TintedStateDrawable stateList = new TintedStateDrawable();
            // etats pour le dessin par défaut
            stateList.addState(new int[]{android.R.attr.state_pressed}, shape);
            stateList.addState(new int[]{android.R.attr.state_focused}, shape);
            stateList.addState(new int[]{android.R.attr.state_selected}, shape);
            // The empty state set matches every state, so it is added last. Pressed, focused and
            // selected show the plain shape, and only this default state is tinted with the legend
            // colour, at filter index 3.
            stateList.addFilteredState(new int[]{}, shape, new PorterDuffColorFilter(Color.parseColor(bearer.getBearerLegendColor()), PorterDuff.Mode.SRC_ATOP));
            layout.setBackground(stateList);

            checkbox.setText(bearer.getBearerName());
            // Set before the listener is attached, so the initial state does not start the legend
            // and overlay sync.
            checkbox.setChecked(checked);

            updateColors(checked);

            checkbox.setOnCheckedChangeListener(new LegendCheckListener(this));
        }
    }

    /**
     * Used to select the colors of the checkbox depending on the checked state,
     * it ensure reproductibility of display of the global view
     *
     * @param isChecked the is checked
     */
    public final void updateColors(boolean isChecked) {
        // Checked shows white text on the legend colour. Unchecked shows legend-coloured text on
        // dark grey.
        if (isChecked) {
            checkbox.setTextColor(Color.WHITE);
            checkbox.setBackgroundColor(Color.parseColor(bearer.getBearerLegendColor()));
        } else {
            checkbox.setTextColor(Color.parseColor(bearer.getBearerLegendColor()));
            checkbox.setBackgroundColor(this.getResources().getColor(R.color.functional_dark_grey));
        }
    }

    public CoverageBearer getBearer() {
        return bearer;
    }

    public CheckBox getCheckbox() {
        return checkbox;
    }

    /**
     * Pairs a colour filter with each state by the order in which states were added. States
     * without a filter get none, because the SparseArray lookup returns null.
     */
    public class TintedStateDrawable extends StateListDrawable {

        /**
         * Store the order in which states are added to the internal
         * StateListDrawable at addState() calls and map a ColorFilter to a
         * state ID through this order in selectDrawable().
         */
        public int stateCount = 0;

        /**
         * The index of the state for which the current tint ColorFilter was
         * activated
         */
        public int currentIndex = -1;

        /**
         * Holds color filters indexed by the order in which states were added
         */
        public SparseArray<ColorFilter> colorFilters = new SparseArray<ColorFilter>();

        @Override
        public boolean selectDrawable(int index) {
            // The filter is switched before selection only when the requested index differs from
            // the current one.
            if (currentIndex != index) {
                setColorFilter(colorFilters != null ? colorFilters.get(index) : null);
            }
            final boolean changed = super.selectDrawable(index);

            if (getCurrent() != null) {
                currentIndex = changed ? index : currentIndex;
                // Selection did not change, so the filter set above for the requested index is
                // replaced by the filter of the index still shown.
                if (!changed) {
                    setColorFilter(colorFilters != null ? colorFilters.get(currentIndex) : null);
                }
            } else if (getCurrent() == null) {
                // Nothing is drawn, so the index and the filter are reset.
                currentIndex = -1;
                setColorFilter(null);
            }

            return changed;
        }

        /**
         * Add a filtered StateListDrawable to the underlying StateListDrawable.
         * Internally, the background and tint ColorFilter will be coupled by
         * their orders of addition.
         */
        public void addFilteredState(int[] stateSet, Drawable drawable, ColorFilter colorfilter) {
            // The count before adding equals the index the new state receives. After the three
            // addState calls above it is 3.
            final int index = stateCount;

            super.addState(stateSet, drawable);
            stateCount++;

            colorFilters.put(index, colorfilter);
        }

        @Override
        public void addState(int[] stateSet, Drawable drawable) {
            // Plain states also advance stateCount. Without this, filter indices would drift from
            // the drawable's state indices.
            super.addState(stateSet, drawable);
            stateCount++;
        }

    }

    public interface LegendHost {
    }
}
