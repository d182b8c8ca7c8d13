/*
 * Shows IxroTo sections in a RecyclerView grid and reacts to the load callbacks from
 * IxroToManager. onCreateView inflates rootView and tints the spinner. onActivityCreated then
 * builds the grid and adapter, so both must run before onStart, which starts a load only while the
 * adapter is empty. A load reports back through onListLoaded, onError or onFinished. An error with
 * code 1 registers a connectivity receiver, which onFinished and onStop unregister.
 */
package com.orange.essentials.ixroto.frag;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.orange.essentials.ixroto.model.IxroToSection;

import com.orange.wifiorange.R;

import ixroto.adapter.AppGridClickListener;
import ixroto.adapter.GridSpanLayoutManager;
import ixroto.adapter.IxroToAdapter;
import app.ixroto.listener.AppListListener;
import app.ixroto.manager.IxroToManager;
import app.ixroto.manager.NetworkChangeReceiver;

import app.common.text.util.StringUtils;

import java.util.ArrayList;

/**
 * Shows IxroTo sections in a grid and receives load callbacks from
 * IxroToManager.refreshApps(this).
 */
public class IxroToAppGridFragment extends Fragment implements AppListListener
{
   public RecyclerView recyclerView;
   public IxroToAdapter adapter;
   public View loaderView;
   /**
    * Built with this fragment as its target. It is registered only after an error with code 1.
    */
   public final NetworkChangeReceiver connectivityReceiver = new NetworkChangeReceiver(this);
   /**
    * Set only after registration succeeds. onStop clears it.
    */
   public boolean receiverRegistered = false;
   public View emptyListLogo;
   public View rootView;

   @Override
   public void onError(int errorCode)
   {
      // The snackbar shows only while the fragment is visible. Its retry action goes to
      // AppGridClickListener, which receives this fragment in both arguments.
      if (isVisible())
      {
         Snackbar
                 .make(
                         rootView,

                         R.string.ixroto_error_snackbar_text,
                         Snackbar.LENGTH_LONG
                 )
                 .setAction(
                         R.string.ixroto_error_snackbar_action,
                         new AppGridClickListener(this, this)
                 )
                 .show();
      }
      // Error code 1: wait for connectivity to come back before retrying
      if (!receiverRegistered && errorCode == 1 && isVisible())
      {
         // The flag is checked again under a lock on the class object, shared by every instance,
         // so concurrent errors register the receiver once.
         synchronized (IxroToAppGridFragment.class)
         {
            if (!receiverRegistered)
            {
               try {
                  IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
                  // If getContext() is null or registration throws, the flag stays false, so a
                  // later code-1 error tries again.
                  getContext().registerReceiver(connectivityReceiver, intentFilter);
                  receiverRegistered = true;
               } catch (Exception e) {
                  String message = "IxroToFragment - Register IxroToConnectivityChangeReceiver - Failed: "+e;
               }
            }
         }
      }
   }


   @Override
   public void onListLoaded(ArrayList<IxroToSection> apps, boolean hasExtraTitle)
   {

      // The loader is hidden whatever the result. An empty result shows the logo and makes the
      // list INVISIBLE, which keeps its layout space, unlike GONE.
      adapter.setSections(apps);
      loaderView.setVisibility(View.GONE);
      if (adapter.getItemCount() == 0)
      {
         emptyListLogo.setVisibility(View.VISIBLE);
         recyclerView.setVisibility(View.INVISIBLE);
      }
      else
      {
         emptyListLogo.setVisibility(View.GONE);
         recyclerView.setVisibility(View.VISIBLE);
      }
      // The change is announced only after the visibility switch, so the grid redraws the whole
      // new data set.
      adapter.notifyDataSetChanged();
   }

   @Override
   public void onFinished()
   {
      loaderView.setVisibility(View.GONE);
      // Loading is done, so connectivity changes no longer need watching.
      unregisterConnectivityReceiver();
   }

   public final void unregisterConnectivityReceiver()
   {
      // Acts only if registration succeeded, because unregistering an unknown receiver throws.
      if (receiverRegistered)
      {
         try {
            getContext().unregisterReceiver(connectivityReceiver);
         } catch (Exception e) {
            StringUtils.concat("IxroToFragment - Unregister IxroToConnectivityChangeReceiver - Failed: ", e);
         }
      }
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      Context context = getContext();
      recyclerView = rootView.findViewById(R.id.ixroto_reyclerview);
      final GridSpanLayoutManager layoutManager = new GridSpanLayoutManager(context, 320);
      // Headers (type 1) span the whole row, application items (type 2) take one cell
      layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()

      {
                         @Override
         public int getSpanSize(final int position) {
            // Given a span count of 3, a header at position 0 returns 3 and fills its row, while
            // each application item returns 1. Any other view type returns -1.
            switch (adapter.getItemViewType(position)) {
               case 1:
                  return layoutManager.getSpanCount();
               case 2:
                  return 1;
            }
            return -1;
         }
      });
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setHasFixedSize(true);
      // Created empty. Sections arrive only through onListLoaded.
      adapter = new IxroToAdapter(null);
      recyclerView.setAdapter(adapter);

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Kept in a field because onActivityCreated and the error snackbar look up views from it.
      rootView = inflater.inflate(R.layout.ixroto_main_fragment_layout, container, false);
      // Records a view of the list each time the view is created.
      IxroToManager.getInstance().trackStat("viewList", null);

      emptyListLogo = rootView.findViewById(R.id.empty_list_logo);

      loaderView = rootView.findViewById(R.id.ap_ixroto_loader);
      ProgressBar spinner = loaderView.findViewById(R.id.ap_ixroto_spinner);
      Drawable indeterminateDrawable = spinner.getIndeterminateDrawable();

      TypedValue typedValue = new TypedValue();
      int [] colorAttr = new int[]{ R.attr.colorAccent };
      // Reads colorAccent from the context's theme. getColor falls back to 0 if it cannot be
      // resolved, and the array is recycled right after.
      TypedArray a = getContext().obtainStyledAttributes(typedValue.data, colorAttr);
      int accentColor = a.getColor(0, 0);
      a.recycle();


      //noinspection deprecation
      indeterminateDrawable.setColorFilter(accentColor,PorterDuff.Mode.SRC_IN);

      return rootView;
   }

   @Override
   public void onResume()
   {
      // Redraws the existing rows when the fragment returns to the foreground.
      adapter.notifyDataSetChanged();
      super.onResume();
   }

   @Override
   public void onStart() {
      super.onStart();
      // Loads only when there is nothing to show, so a restart with data already in the adapter
      // does not reload. The loader stays visible until a callback hides it.
      if(adapter.getItemCount() == 0) {
         loaderView.setVisibility(View.VISIBLE);
         IxroToManager.getInstance().refreshApps(this);
      }
   }

   @Override
   public void onStop() {
      // The flag is cleared after unregistering, so a code-1 error after the next start can
      // register again.
      unregisterConnectivityReceiver();
      receiverRegistered = false;
      super.onStop();
   }
}
