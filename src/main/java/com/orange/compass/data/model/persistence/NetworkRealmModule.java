package com.orange.compass.data.model.persistence;

import app.antenna.data.Antenna;
import app.antenna.data.realm.RealmIntValue;
import app.antenna.data.realm.RealmStringValue;

import io.realm.annotations.RealmModule;

/**
 * Realm module of the antenna database file.
 */
@RealmModule(classes = {Antenna.class, RealmIntValue.class, RealmStringValue.class})
public class NetworkRealmModule {
}
