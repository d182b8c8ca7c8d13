/*
 * Resolves data binding lookups for this module's ten layouts. getDataBinder turns a layout
 * resource id into a local number through INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the
 * view's tag is the expected "layout/<name>_0" string and constructs the binding class for that
 * layout. getLayoutId goes the other way, from a tag to a resource id through InnerLayoutIdLookup,
 * and convertBrIdToString names a binding variable id through InnerBrLookup. The static tables and
 * the switch must be edited together: a layout missing from one of them resolves in one direction
 * only, or comes back as null.
 */
package com.orange.authentication.manager;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.orange.authentication.manager.binding.MobileConnectFragmentBindingImpl;
import com.orange.authentication.manager.binding.PasswordFragmentBindingImpl;
import com.orange.authentication.manager.binding.SsoFragmentBindingImpl;
import com.orange.authentication.manager.binding.SsoFragmentListBindingImpl;
import com.orange.authentication.manager.binding.ToolbarAltBindingImpl;
import com.orange.authentication.manager.binding.ToolbarBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats only values above 0 as known layouts.
   */
  public static final int LAYOUT_WASBIOMETRICSFRAGMENT = 1;

  public static final int LAYOUT_WASENFORCEMENTFRAGMENT = 2;

  public static final int LAYOUT_WASLOGINFRAGMENT = 3;

  public static final int LAYOUT_WASMANAGEITEMFRAGMENT = 4;

  public static final int LAYOUT_WASMOBILECONNECTFRAGMENT = 5;

  public static final int LAYOUT_WASPASSWORDFRAGMENT = 6;

  public static final int LAYOUT_WASSDKPASSWORDACTIVITY = 7;

  public static final int LAYOUT_WASSDKWASSUPACTIVITY = 8;

  public static final int LAYOUT_WASSSOFRAGMENT = 9;

  public static final int LAYOUT_WASSSOFRAGMENTLIST = 10;

  /**
   * Keyed by R.layout resource id and valued by the local numbers above; sized for the ten entries
   * added in the static block.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.was_biometrics_fragment, LAYOUT_WASBIOMETRICSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.was_enforcement_fragment, LAYOUT_WASENFORCEMENTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.was_login_fragment, LAYOUT_WASLOGINFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.was_manage_item_fragment, LAYOUT_WASMANAGEITEMFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.was_mobile_connect_fragment, LAYOUT_WASMOBILECONNECTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.was_password_fragment, LAYOUT_WASPASSWORDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.was_sdk_password_activity, LAYOUT_WASSDKPASSWORDACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.was_sdk_wassup_activity, LAYOUT_WASSDKWASSUPACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.was_sso_fragment, LAYOUT_WASSSOFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.was_sso_fragment_list, LAYOUT_WASSSOFRAGMENTLIST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unregistered layout id reads as 0 here and skips straight to the final return of null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A registered layout whose root view has no tag is rejected before any tag comparison.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag string for its layout. For example,
      // R.layout.was_login_fragment maps to 3, and a root tagged "layout/was_login_fragment_0"
      // yields a LoginFragmentBinding. Any other tag throws IllegalArgumentException naming the
      // received tag.
      switch(localizedLayoutId) {
        case  LAYOUT_WASBIOMETRICSFRAGMENT: {
          if ("layout/was_biometrics_fragment_0".equals(tag)) {
            return new com.orange.authentication.manager.binding.BiometricsFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for was_biometrics_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_WASENFORCEMENTFRAGMENT: {
          if ("layout/was_enforcement_fragment_0".equals(tag)) {
            return new com.orange.authentication.manager.binding.EnforcementFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for was_enforcement_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_WASLOGINFRAGMENT: {
          if ("layout/was_login_fragment_0".equals(tag)) {
            return new com.orange.authentication.manager.binding.LoginFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for was_login_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_WASMANAGEITEMFRAGMENT: {
          if ("layout/was_manage_item_fragment_0".equals(tag)) {
            return new com.orange.authentication.manager.binding.ManageFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for was_manage_item_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_WASMOBILECONNECTFRAGMENT: {
          if ("layout/was_mobile_connect_fragment_0".equals(tag)) {
            return new MobileConnectFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for was_mobile_connect_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_WASPASSWORDFRAGMENT: {
          if ("layout/was_password_fragment_0".equals(tag)) {
            return new PasswordFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for was_password_fragment is invalid. Received: " + tag);
        }
        // The two activity layouts map to ToolbarBindingImpl and ToolbarAltBindingImpl
        // respectively, not to classes named after the layouts.
        case  LAYOUT_WASSDKPASSWORDACTIVITY: {
          if ("layout/was_sdk_password_activity_0".equals(tag)) {
            return new ToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for was_sdk_password_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_WASSDKWASSUPACTIVITY: {
          if ("layout/was_sdk_wassup_activity_0".equals(tag)) {
            return new ToolbarAltBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for was_sdk_wassup_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_WASSSOFRAGMENT: {
          if ("layout/was_sso_fragment_0".equals(tag)) {
            return new SsoFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for was_sso_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_WASSSOFRAGMENTLIST: {
          if ("layout/was_sso_fragment_list_0".equals(tag)) {
            return new SsoFragmentListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for was_sso_fragment_list is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids not in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  // Binding variable ids to their names.
  public static class InnerBrLookup {
    /**
     * Ids 1 to 3 are the same values BindingVariables assigns, so the ids passed to setVariable
     * line up with these names; id 0 is the "_all" entry.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "isOrangeDesign");
      sKeys.put(2, "clickListenerOtherAcount");
      sKeys.put(3, "ssoaccount");
    }
  }

  // Layout tags to layout resource ids.
  public static class InnerLayoutIdLookup {
    /**
     * Keys must be the exact tag strings that getDataBinder compares, so renaming a layout means
     * changing both places.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/was_biometrics_fragment_0", R.layout.was_biometrics_fragment);
      sKeys.put("layout/was_enforcement_fragment_0", R.layout.was_enforcement_fragment);
      sKeys.put("layout/was_login_fragment_0", R.layout.was_login_fragment);
      sKeys.put("layout/was_manage_item_fragment_0", R.layout.was_manage_item_fragment);
      sKeys.put("layout/was_mobile_connect_fragment_0", R.layout.was_mobile_connect_fragment);
      sKeys.put("layout/was_password_fragment_0", R.layout.was_password_fragment);
      sKeys.put("layout/was_sdk_password_activity_0", R.layout.was_sdk_password_activity);
      sKeys.put("layout/was_sdk_wassup_activity_0", R.layout.was_sdk_wassup_activity);
      sKeys.put("layout/was_sso_fragment_0", R.layout.was_sso_fragment);
      sKeys.put("layout/was_sso_fragment_list_0", R.layout.was_sso_fragment_list);
    }
  }
}
