/*
 * Builds the Realm configuration that the app sets as its default: a named database file at a
 * fixed schema version, with a migration callback. The private helpers edit a schema so that
 * repeating them changes nothing. Each one checks whether a table or field already exists before
 * creating it, and the field helpers also settle whether the field is the primary key.
 */
package com.bravatec.database.helper;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

/**
 * Class to configure realm schema and migrate from one version to other
 */

public class RealmUtil {
    /**
     * File name of the database; changing it opens a different, empty database instead of the
     * existing one.
     */
    private String schemaName = "realm.com.bravatec";
    /**
     * Raise this when the model classes change, so that Realm runs the migration below with
     * oldVersion set to the stored value.
     */
    private long schemaVer = 1;

    public RealmConfiguration getRealmConfiguration() {

        return new RealmConfiguration.Builder()
                .name(schemaName)
                .schemaVersion(schemaVer)
                .migration(
                        new RealmMigration() {
                            // Realm calls this when the file on disk has an older schema version
                            // than schemaVer. It gets a DynamicRealm because the model classes may
                            // not match the stored schema.
                            @Override
                            public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

                                RealmSchema schema = realm.getSchema();
                            }
                        }
                ).build();
    }

    /**
     * Drops a table only if it is present, so calling it for an absent table does nothing.
     */
    private void remove(RealmSchema schema, String table) {
        if (schema.contains(table)) {
            schema.remove(table);
        }
    }

    /**
     * Returns the existing table schema or creates a new one, so fields can be added the same way
     * on a first migration and on a repeated one.
     */
    private RealmObjectSchema create(RealmSchema schema, String table) {
        if (schema.contains(table)) {
            return schema.get(table);
        }
        return schema.create(table);
    }

    /**
     * Adds a plain string field. If the field already exists as the primary key, the key is
     * removed, so either way the field ends up non-primary.
     */
    private void addFieldString(RealmObjectSchema schema, String field) {
        if (!schema.hasField(field)) {
            schema.addField(field, String.class);
        } else {
            if (schema.isPrimaryKey(field)) {
                schema.removePrimaryKey();
            }
        }
    }

    /**
     * Counterpart of addFieldString: the field ends up as the primary key, whether it was new or
     * already existed.
     */
    private void addFieldStringPrimary(RealmObjectSchema schema, String field) {
        if (!schema.hasField(field)) {
            schema.addField(field, String.class, FieldAttribute.PRIMARY_KEY);
        } else {
            if (!schema.isPrimaryKey(field)) {
                schema.addPrimaryKey(field);
            }
        }
    }

    /**
     * Same rule as addFieldString, for an int field.
     */
    private void addFieldInt(RealmObjectSchema schema, String field) {
        if (!schema.hasField(field)) {
            schema.addField(field, int.class);
        } else {
            if (schema.isPrimaryKey(field)) {
                schema.removePrimaryKey();
            }
        }
    }

    private void addFieldIntPrimary(RealmObjectSchema schema, String field) {
        if (!schema.hasField(field)) {
            schema.addField(field, int.class, FieldAttribute.PRIMARY_KEY);
        } else {
            if (!schema.isPrimaryKey(field)) {
                schema.addPrimaryKey(field);
            }
        }
    }

    private void addFieldLong(RealmObjectSchema schema, String field) {
        if (!schema.hasField(field)) {
            schema.addField(field, long.class);
        } else {
            if (schema.isPrimaryKey(field)) {
                schema.removePrimaryKey();
            }
        }
    }

    private void addFieldLongPrimary(RealmObjectSchema schema, String field) {
        if (!schema.hasField(field)) {
            schema.addField(field, long.class, FieldAttribute.PRIMARY_KEY);
        } else {
            if (!schema.isPrimaryKey(field)) {
                schema.addPrimaryKey(field);
            }
        }
    }

    private void addFieldBoolean(RealmObjectSchema schema, String field) {
        if (!schema.hasField(field)) {
            schema.addField(field, boolean.class);
        } else {
            if (schema.isPrimaryKey(field)) {
                schema.removePrimaryKey();
            }
        }
    }

    private void addFieldBooleanPrimary(RealmObjectSchema schema, String field) {
        if (!schema.hasField(field)) {
            schema.addField(field, boolean.class, FieldAttribute.PRIMARY_KEY);
        } else {
            if (!schema.isPrimaryKey(field)) {
                schema.addPrimaryKey(field);
            }
        }
    }

    /**
     * Only makes sure the field exists. Unlike the other non-primary helpers, it leaves an
     * existing field's primary-key state as it is.
     */
    private void addFieldByteArray(RealmObjectSchema schema, String field) {
        if (!schema.hasField(field)) {
            schema.addField(field, byte[].class);
        }
    }

    /**
     * fieldType names a table that should already be in realmSchema, so create linked tables
     * before adding links to them.
     */
    private void addRealmListField(RealmObjectSchema schema, RealmSchema realmSchema, String field, String fieldType) {
        if (!schema.hasField(field)) {
            schema.addRealmListField(field, realmSchema.get(fieldType));
        }
    }

    private void addRealmObjectField(RealmObjectSchema schema, RealmSchema realmSchema, String field, String fieldType) {
        if (!schema.hasField(field)) {
            schema.addRealmObjectField(field, realmSchema.get(fieldType));
        }
    }

}
