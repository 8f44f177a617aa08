/*
 * Declares the repository's write operations: adding one item or a list, and removing one item or
 * a query result set.
 */
package com.bravatec.database.helper;

import io.realm.RealmModel;
import io.realm.RealmResults;

import java.util.List;

public interface RealmRepository<T extends RealmModel> {
    void add(T item);

    void add(List<T> item);

    void remove(T item);

    void remove(RealmResults<T> items);
}
