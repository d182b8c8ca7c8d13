/*
 * Provides a data binding mapper that maps four binding ids to names. Its layout map and
 * tag-required table start empty, so tag lookups give 0 and binder requests return null after an
 * optional tag check. The two mappers returned as dependencies are the only other source of
 * bindings shown.
 */
package evdalor.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.orange.authentication.manager.DataBinderMapperImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class is in charge of mapping the binding of the different data
 */
public class AppDataBinderMapper extends DataBinderMapper {

    /**
     * {@inheritDoc}
     */
    @Override
    public String convertBrIdToString(int id) {
        // Ids outside 0 to 3 give null from the SparseArray.
        return BrIdNames.names.get(id);
    }

    public static class BrIdNames {
        public static final SparseArray<String> names = new SparseArray<>(4);
        static {
            names.put(0, "_all");
            names.put(1, "clickListenerOtherAcount");
            names.put(2, "isOrangeDesign");
            names.put(3, "ssoaccount");
        }
    }

    public static class LayoutIdMap {
        public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }

    /**
     * While this table is empty, get returns 0 for any id, so neither binder method throws.
     */
    public static final SparseIntArray tagRequiredIds = new SparseIntArray(0);

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer result = LayoutIdMap.layoutIds.get(tag);
        return result == null ? 0 : result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Only the first view's tag is checked, and only when the array is non-empty and the
        // layout is listed with a positive value.
        if ((views != null && views.length != 0) &&
                tagRequiredIds.get(layoutId) > 0) {

            if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // Returns null whether or not the check ran.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (tagRequiredIds.get(layoutId) > 0) {

            if (view.getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }

        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> localDataBinderMappers = new ArrayList<>(2);
        // The androidx base adapters mapper and the authentication library's mapper are listed as
        // dependencies.
        localDataBinderMappers.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        localDataBinderMappers.add(new DataBinderMapperImpl());
        return localDataBinderMappers;
    }

}
