/*
 * Routes Realm's per-class schema and object operations for three model classes, RealmStringValue,
 * RealmIntValue and Antenna, to their generated proxy classes. Each override compares the
 * requested class with the three models and delegates to the matching proxy's static helper or
 * constructor, throwing the library's missing-proxy exception for any other class. The Realm
 * library calls these methods when it builds the schema, creates objects backed by rows and copies
 * objects out of a Realm.
 */
package io.realm;

import app.antenna.data.Antenna;
import app.antenna.data.realm.RealmIntValue;
import app.antenna.data.realm.RealmStringValue;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RealmModule
public class NetworkRealmModuleMediator extends RealmProxyMediator {

    /**
     * Unmodifiable set of the three model classes, built once when the class loads;
     * getModelClasses returns this same instance on every call.
     */
    public static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(3);
        modelClasses.add(RealmStringValue.class);
        modelClasses.add(RealmIntValue.class);
        modelClasses.add(Antenna.class);
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {

        RealmProxyMediator.checkClass(clazz);

        // Return the column info of the matching model class
        if (clazz.equals(RealmStringValue.class)) {
            return RealmStringValueRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmIntValue.class)) {
            return RealmIntValueRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Antenna.class)) {
            return AntennaRealmProxy.createColumnInfo(schemaInfo);
        } else {
            throw RealmProxyMediator.getMissingProxyClassException(clazz);
        }
    }

    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {

        // A new map is built on every call, mapping each model class to its proxy's expected
        // schema; the initial capacity is 3, one per model.
        final Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(3);
        map.put(RealmStringValue.class, RealmStringValueRealmProxy.expectedObjectSchemaInfo);
        map.put(RealmIntValue.class, RealmIntValueRealmProxy.expectedObjectSchemaInfo);
        map.put(Antenna.class, AntennaRealmProxy.expectedObjectSchemaInfo);
        return map;
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {

        RealmProxyMediator.checkClass(clazz);

        // Return the class name of the matching model class
        if (clazz.equals(RealmStringValue.class)) {
            // The returned names differ from the Java simple names for the two value classes:
            // RealmStringValue maps to RealmString and RealmIntValue to RealmInt, while Antenna
            // keeps its own name.
            return "RealmString";
        }
        if (clazz.equals(RealmIntValue.class)) {
            return "RealmInt";
        }
        if (clazz.equals(Antenna.class)) {
            return "Antenna";
        }

        throw RealmProxyMediator.getMissingProxyClassException(clazz);
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo schema, boolean acceptDefaultValue, List<String> excludeFields) {

        // The per-thread object context carries the realm, row, column info and default-value
        // settings for the object about to be built.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context is filled before any proxy is constructed, so each new proxy is created
            // while that context is set.
            objectContext.set((BaseRealm) baseRealm, row, schema, acceptDefaultValue, excludeFields);

            // Return a new proxy instance of the matching model class
            RealmProxyMediator.checkClass(clazz);
            if(clazz.equals(RealmStringValue.class)) {
                return clazz.cast(new RealmStringValueRealmProxy());
            } else if(clazz.equals(RealmIntValue.class)) {
                return clazz.cast(new RealmIntValueRealmProxy());
            } else if(clazz.equals(Antenna.class)) {
                return clazz.cast(new AntennaRealmProxy());
            } else {
                throw RealmProxyMediator.getMissingProxyClassException(clazz);
            }

        } finally {
            // Cleared in finally, so these values are not left on the thread for the next object,
            // even when no class matches and an exception is thrown.
            objectContext.clear();
        }
    }

    @Override
    public boolean transformerApplied() {
        // Reports that the model classes were processed by Realm's bytecode transformer.
        return true;
    }

    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {

        // The superclass of the given object is its model class
        Class clazz = realmObject.getClass().getSuperclass();

        if (clazz.equals(RealmStringValue.class)) {
            // Copying starts at depth 0; maxDepth and the cache of objects already copied are
            // passed unchanged to the proxy helper.
            return (E) clazz.cast(RealmStringValueRealmProxy.createDetachedCopy((RealmStringValue) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(RealmIntValue.class)) {
            return (E) clazz.cast(RealmIntValueRealmProxy.createDetachedCopy((RealmIntValue) realmObject, 0, maxDepth, cache));
        }
        if (clazz.equals(Antenna.class)) {
            return (E) clazz.cast(AntennaRealmProxy.createDetachedCopy((Antenna) realmObject, 0, maxDepth, cache));
        }

        // An object whose superclass is none of the three models ends here with the missing-proxy
        // exception.
        throw RealmProxyMediator.getMissingProxyClassException(clazz);
    }
}
