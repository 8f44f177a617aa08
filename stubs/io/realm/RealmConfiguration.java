// Stand-in for Realm Java's RealmConfiguration (see Realm.java): names the in-memory store under
// the files folder that Realm.init was given.
package io.realm;

import java.io.File;

public class RealmConfiguration {

    private final String path;
    /**
     * Kept but never read, so no schema version check ever runs, unlike Realm.
     */
    private final long schemaVersion;
    private final RealmMigration migration;

    private RealmConfiguration(Builder builder) {
        path = new File(builder.directory, builder.name).getAbsolutePath();
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
    }

    String getPath() {
        return path;
    }

    public static class Builder {
        private final File directory = Realm.getFilesDir();
        private String name = "default.realm";
        private long schemaVersion;
        private RealmMigration migration;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
