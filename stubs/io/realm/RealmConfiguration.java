// Stand-in for Realm's io.realm.RealmConfiguration (Realm's native engine can't run here).
package io.realm;

import java.io.File;

/** Where a Realm file lives, its schema version and its modules. */
public class RealmConfiguration {
    final File directory;
    final String name;
    final long schemaVersion;
    final Object[] modules;

    RealmConfiguration(Builder b) {
        directory = b.directory;
        name = b.name;
        schemaVersion = b.schemaVersion;
        modules = b.modules;
    }

    public File getRealmFile() {
        return new File(directory, name);
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public static class Builder {
        File directory = Realm.defaultDirectory;
        String name = "default.realm";
        long schemaVersion;
        Object[] modules = new Object[0];

        public Builder() {
            if (directory == null) throw new IllegalStateException("Call Realm.init(Context) before creating a RealmConfiguration");
        }

        public Builder directory(File directory) {
            this.directory = directory;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder modules(Object module, Object... more) {
            modules = new Object[more.length + 1];
            modules[0] = module;
            System.arraycopy(more, 0, modules, 1, more.length);
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
