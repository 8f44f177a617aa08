package com.bravatec.database.helper;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;

/**
 * Specification pattern used to provide one kind of result set of an entity.
 */

public interface RealmResultsSpecification<T extends RealmModel> {
    /**
     * Builds the query results against the open Realm passed in.
     */
    RealmResults<T> toRealmResults(Realm realm);
}
