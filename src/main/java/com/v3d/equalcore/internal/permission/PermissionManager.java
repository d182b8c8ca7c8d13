/*
 * Tracks the grant state of every permission the app's manifest requests and persists it in the
 * "com.v3d.eqcore.PERMISSIONS" preferences, so changes are detected across restarts. On start, on
 * an outside permission change and on each StatusResult from the observed source, it re-checks
 * those permissions. If any differ from the stored states, it notifies the engine observer and
 * posts a PERMISSIONS_CHANGED boot KPI. On start and on a StatusResult it then gathers the
 * permissions required by registered managers, keeps those not allowed and broadcasts them in a
 * need-permissions intent. start acts only when the flag setting is enabled; stop always
 * unregisters the observer.
 */
package com.v3d.equalcore.internal.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.v3d.equalcore.inpc.server.BroadcastSender;
import com.v3d.equalcore.internal.KpiCollector;
import com.v3d.equalcore.internal.PermissionsObserver;
import com.v3d.equalcore.internal.api.ManagerRegistry;
import com.v3d.equalcore.internal.api.PermissionsListener;
import com.v3d.equalcore.internal.configuration.model.settings.Settings2;
import com.v3d.equalcore.internal.configuration.model.rule.ComponentListConfig;
import com.v3d.equalcore.internal.configuration.model.rule.Configuration;
import com.v3d.equalcore.internal.configuration.model.rule.FlagSetting;
import com.v3d.equalcore.internal.enums.EQBootFlag;
import com.v3d.equalcore.internal.kpidispatch.KpiEnvelopeDispatcher;
import com.v3d.equalcore.internal.kpidispatch.envelope.KpiEnvelope;
import com.v3d.equalcore.internal.engine.result.ObservableBase;
import com.v3d.equalcore.internal.engine.result.StatusResult;
import com.v3d.equalcore.internal.provider.BaseKpiProvider;
import com.v3d.equalcore.internal.provider.EQKpiEvents;
import com.v3d.equalcore.internal.provider.ProviderService;
import com.v3d.equalcore.internal.tasks.AbstractManager;
import com.v3d.equalcore.internal.utils.BundleBuilder;
import com.v3d.equalcore.internal.utils.c0.PermissionContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Observable;
import java.util.Observer;

public class PermissionManager extends AbstractManager<FlagSetting> implements PermissionsListener, Observer {
   public final BroadcastSender eventSender;
   public final PermissionContext permissionChecker;
   public final WeakReference<PermissionsObserver> engineRef;
   public final ManagerRegistry managerRegistry;
   public final ObservableBase eventObservable;
   public boolean observing;
   /**
    * Last known grant state per manifest permission; it is loaded in the constructor and replaced
    * wholesale by each refresh.
    */
   public final Map<String, Boolean> permissionStates;

   public PermissionManager(Context context, FlagSetting config, BroadcastSender sender, PermissionContext checker, WeakReference<PermissionsObserver> engine, ManagerRegistry managerRegistry, ObservableBase eventObservable) {
      super(context, config);
      // Runs before the other fields are set; it needs only the context from the superclass, so it
      // must follow super.
      this.permissionStates = this.loadPermissionStates();
      this.eventSender = sender;
      this.permissionChecker = checker;
      this.engineRef = engine;
      this.managerRegistry = managerRegistry;
      this.eventObservable = eventObservable;
   }

   /**
    * In this class it is used only by filterUngranted to choose what to broadcast; change tracking
    * uses checkPermission instead.
    */
   public boolean isGranted(String permission) {
      return this.permissionChecker.isPermissionAllowed(permission);
   }

   public String getName() {
      return null;
   }

   /**
    * Runs the same refresh as start, but broadcasts no missing permissions.
    */
   public void onPermissionsChanged() {
      this.refreshPermissions();
   }

   public void start() {
      if(this.getConfig().isEnabled()) {
         // The observing flag keeps repeated start calls from registering this observer twice.
         if(!this.observing) {
            this.observing = true;
            this.eventObservable.addObserver(this);
         }

         // Refreshing first brings stored states and change notifications up to date before the
         // missing list is built.
         this.refreshPermissions();
         // On start, the requirements of every registered manager count, whatever its
         // configuration says.
         Collection missing = this.filterUngranted(this.collectRequiredPermissions());
         this.sendPermissionsNeeded(missing);
      }

   }

   public void stop(EQKpiEvents events) {
      this.startInternal();
      this.eventObservable.deleteObserver(this);
      // Resetting the flag lets a later start register the observer again.
      this.observing = false;
   }

   public void update(Observable observable, Object o) {
      // Only StatusResult notifications are handled; their configuration map decides which
      // managers' permissions are checked.
      if(o instanceof StatusResult) {
         StatusResult statusResult = (StatusResult)o;
         this.refreshPermissions();
         Collection missing = this.filterUngranted(this.collectPermissions(statusResult.getResult().getConfigs()));
         this.sendPermissionsNeeded(missing);
      }

   }

   private void sendPermissionsNeeded(Collection<String> permissions) {
      // Nothing is sent for a null or empty collection, so a fully granted set produces no
      // broadcast.
      if(permissions != null && permissions.size() > 0) {
         BundleBuilder builder = new BundleBuilder();
         ArrayList missingPermissions = new ArrayList(permissions);
         builder.put("com.v3d.eqcore.equalone.EXTRA_PERMISSIONS", missingPermissions);
         Bundle broadcastArgs = builder.getBundle();
         this.eventSender.sendBroadcastWithExtras(this.getContext(), "com.v3d.equalone.ACTION_NEED_PERMISSIONS", broadcastArgs);
      }

   }

   /**
    * Builds a fresh map of the live state of each manifest permission.
    */
   private Map<String, Boolean> currentPermissionStates() {
      HashMap map = new HashMap();
      this.fillPermissionStates(map);
      return map;
   }

   private void fillPermissionStates(Map<String, Boolean> map) {
      String[] permissions = this.getManifestPermissions();
      String[] permissionArray = permissions;
      int count = permissions.length;

      for(int index = 0; index < count; ++index) {
         String permission = permissionArray[index];
         boolean state = this.checkPermission(permission);
         map.put(permission, Boolean.valueOf(state));
      }

   }

   /**
    * Compares live states with stored ones. For example, stored {android.permission.CAMERA=false}
    * and live {android.permission.CAMERA=true} sets changed, notifies the engine and posts the
    * boot KPI.
    */
   private void refreshPermissions() {
      boolean changed = false;
      Map currentStates = this.currentPermissionStates();
      Iterator iterator = currentStates.keySet().iterator();

      while(iterator.hasNext()) {
         String permission = (String)iterator.next();
         // Values come from Boolean.valueOf, so comparing references matches equal values; a
         // permission with no stored entry gives null and counts as changed.
         if(this.permissionStates.get(permission) != currentStates.get(permission)) {
            changed = true;
         }
      }

      if(changed) {
         // The engine is held weakly and may already be gone; the KPI is still posted in that
         // case.
         PermissionsObserver cb = this.engineRef.get();
         if(cb != null) {
            cb.onPermissionsChanged();
         }

         Bundle args = new Bundle();
         args.putSerializable("isResult", Boolean.valueOf(false));
         KpiEnvelope envelope = new KpiEnvelope(KpiCollector.getInstance().createBootKpi(EQBootFlag.PERMISSIONS_CHANGED, this.managerRegistry.getProviderManager(), this.managerRegistry.getUserMetricsManager()));
         KpiEnvelopeDispatcher.postEnvelope(envelope, this.managerRegistry);
      }

      // Stored states are replaced even when nothing changed, so the next refresh compares against
      // this snapshot.
      this.permissionStates.clear();
      this.permissionStates.putAll(currentStates);
      this.savePermissionStates();
   }

   /**
    * Union of the required permissions across all registered managers; null managers and null
    * lists are skipped, and the set removes duplicates.
    */
   private Collection<String> collectRequiredPermissions() {
      HashSet permissions = new HashSet();
      Map managers = this.managerRegistry.getManagers();
      Iterator iterator = managers.entrySet().iterator();

      while(iterator.hasNext()) {
         Entry entry = (Entry)iterator.next();
         if(entry.getValue() != null) {
            Collection p = ((AbstractManager)entry.getValue()).getRequiredPermissions();
            if(p != null) {
               permissions.addAll(p);
            }
         }
      }

      return permissions;
   }

   /**
    * Returns null for null input; otherwise it returns a new set of the names that isGranted
    * rejects.
    */
   private Collection<String> filterUngranted(Collection<String> permissions) {
      if(permissions != null) {
         HashSet<String> filtered = new HashSet<>();
         Iterator<String> iterator = permissions.iterator();

         while(iterator.hasNext()) {
            String permission = iterator.next();
            if(!this.isGranted(permission)) {
               filtered.add(permission);
            }
         }

         return filtered;
      }

      return null;
   }

   /**
    * For each enabled configuration whose key names a registered manager, a ProviderService with a
    * ComponentListConfig adds only the permissions of providers whose component setting, looked up
    * by the provider's config class, is enabled. Any other manager adds its own required
    * permissions.
    */
   private Collection<String> collectPermissions(Map<String, Configuration> configs) {
      HashSet permissions = new HashSet();
      Iterator configIterator = configs.entrySet().iterator();

      while(configIterator.hasNext()) {
         Entry entry = (Entry)configIterator.next();
         Configuration config = (Configuration)entry.getValue();
         if(config.isEnabled()) {
            AbstractManager manager = this.managerRegistry.getManagers().get(entry.getKey());
            if(manager != null) {
               if(manager instanceof ProviderService) {
                  // A ProviderService whose configuration is not a ComponentListConfig adds
                  // nothing.
                  if(config instanceof ComponentListConfig) {
                     Map providers = ((ProviderService)manager).getProviders();
                     ComponentListConfig settings = (ComponentListConfig)config;
                     Iterator providerIterator = providers.entrySet().iterator();

                     while(providerIterator.hasNext()) {
                        Entry providerEntry = (Entry)providerIterator.next();
                        Settings2 cs = settings.getComponent(((BaseKpiProvider)providerEntry.getValue()).getConfig().getClass());
                        if(cs != null && cs.isEnabled()) {
                           String[] componentPermissions = ((BaseKpiProvider)providerEntry.getValue()).getRequiredPermissions();
                           if(componentPermissions != null) {
                              permissions.addAll(Arrays.asList(componentPermissions));
                           }
                        }
                     }
                  }
               } else {
                  Collection requiredPermissions = manager.getRequiredPermissions();
                  if(requiredPermissions != null) {
                     permissions.addAll(requiredPermissions);
                  }
               }
            }
         }
      }

      return permissions;
   }

   /**
    * If the package lookup fails, the empty array leaves callers with no permissions to track.
    */
   private String[] getManifestPermissions() {
      PackageManager packageManager = this.getContext().getPackageManager();
      String packageName = this.getContext().getPackageName();
      int flags = PackageManager.GET_PERMISSIONS;

      PackageInfo pi;
      try {
         pi = packageManager.getPackageInfo(packageName, flags);
         return pi.requestedPermissions;
      } catch (PackageManager.NameNotFoundException e) {
         return new String[0];
      }
   }

   public boolean checkPermission(String permission) {
      boolean state;
      // Usage stats access is not granted like a runtime permission, so it is checked through its
      // own call.
      if("android.permission.PACKAGE_USAGE_STATS".equals(permission)) {
         state = this.permissionChecker.hasUsageStatsAccess();
      } else {
         state = this.permissionChecker.isPermissionGranted(permission);
      }

      return state;
   }

   /**
    * Each manifest permission starts from its saved value, or false if it was never saved, so on
    * first run any granted permission counts as a change.
    */
   private HashMap<String, Boolean> loadPermissionStates() {
      HashMap states = new HashMap();
      String[] manifestPermissions = this.getManifestPermissions();
      String[] permissionArray = manifestPermissions;
      int count = manifestPermissions.length;

      for(int index = 0; index < count; ++index) {
         String permission = permissionArray[index];
         states.put(permission, Boolean.valueOf(this.getContext().getSharedPreferences("com.v3d.eqcore.PERMISSIONS", 0).getBoolean("com.v3d.equalcore.internal.permission." + permission, false)));
      }

      return states;
   }

   /**
    * Each state is stored under "com.v3d.equalcore.internal.permission." plus the permission name,
    * the same key loadPermissionStates reads, and each entry is applied separately.
    */
   private void savePermissionStates() {
      // Iterates over a copy of the stored map.
      HashMap states = new HashMap(this.permissionStates);

      Entry state;
      String key;
      for(Iterator iterator = states.entrySet().iterator(); iterator.hasNext(); this.getContext().getSharedPreferences("com.v3d.eqcore.PERMISSIONS", 0).edit().putBoolean(key, ((Boolean)state.getValue()).booleanValue()).apply()) {
         state = (Entry)iterator.next();
         StringBuilder keyBuilder = new StringBuilder();
         keyBuilder.append("com.v3d.equalcore.internal.permission.");
         keyBuilder.append((String)state.getKey());
         key = keyBuilder.toString();
      }

   }

   private void startInternal() {
   }
}
