/*
 * Groups the query specifications for WatermarkConfigDto: one returns every stored config, the
 * other looks one up by its primary key.
 */
package com.bravatec.database.repositories;

import com.bravatec.database.helper.RealmObjectSpecification;
import com.bravatec.database.helper.RealmResultsSpecification;

import io.realm.Realm;
import io.realm.RealmResults;

public class WatermarkConfigRealmSpecification {

    public static class All implements RealmResultsSpecification<WatermarkConfigDto> {

        @Override
        public RealmResults<WatermarkConfigDto> toRealmResults(Realm realm) {
            // findAll returns a live result set that is empty, not null, when no configs are
            // stored.
            return realm
                    .where(WatermarkConfigDto.class)
                    .findAll();
        }
    }

    public static class watermarkId implements RealmObjectSpecification {
        private String watermarkId;

        public watermarkId(String watermarkId) {
            this.watermarkId = watermarkId;
        }

        @Override
        public WatermarkConfigDto toRealmObject(Realm realm) {
            // findFirst returns null when no config has this id, so callers have to check for it.
            return realm.where(WatermarkConfigDto.class)
                    .equalTo("watermarkId", watermarkId)
                    .findFirst();
        }
    }
}
