package com.bravatec.database.helper;

import io.realm.Realm;
import io.realm.RealmObject;

/**
 * Specification pattern used to provide one kind of result set of an entity.
 */

public interface RealmObjectSpecification<T extends RealmObject> {
    /**
     * Resolves one object against the open Realm passed in by the caller.
     */
    T toRealmObject(Realm realm);
}
