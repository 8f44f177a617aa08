package com.bravatec.database.repositories;

import com.bravatec.database.helper.RealmRepository;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

/**
 * Writes watermark configs to the Realm it is built with, each call in its own transaction.
 */
public class WatermarkConfigRealmRepository implements RealmRepository<WatermarkConfigDto> {

    private final Realm realm;

    public WatermarkConfigRealmRepository(Realm realm) {
        this.realm = realm;
    }

    /**
     * Inserts the config, or replaces the stored one with the same watermarkId.
     */
    @Override
    public void add(WatermarkConfigDto item) {
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(item);
        realm.commitTransaction();
    }

    @Override
    public void add(List<WatermarkConfigDto> items) {
        realm.beginTransaction();
        for (WatermarkConfigDto item : items) {
            realm.copyToRealmOrUpdate(item);
        }
        realm.commitTransaction();
    }

    @Override
    public void remove(WatermarkConfigDto item) {
        realm.beginTransaction();
        item.deleteFromRealm();
        realm.commitTransaction();
    }

    @Override
    public void remove(RealmResults<WatermarkConfigDto> items) {
        realm.beginTransaction();
        items.deleteAllFromRealm();
        realm.commitTransaction();
    }
}
