// Stand-in for ActiveAndroid's Configuration (com.activeandroid): database name, version and model classes.
package com.activeandroid;

import android.content.Context;

public class Configuration {
    final Context context;
    final String databaseName;
    final int databaseVersion;
    final Class<?>[] modelClasses;

    private Configuration(Builder b) {
        context = b.context;
        databaseName = b.databaseName;
        databaseVersion = b.databaseVersion;
        modelClasses = b.modelClasses;
    }

    public static class Builder {
        private final Context context;
        /**
         * This stub never reads manifest meta-data, while ActiveAndroid's builder falls back to
         * AA_DB_NAME and AA_DB_VERSION from the manifest when these are unset.
         */
        private String databaseName = "Application.db";
        private int databaseVersion = 1;
        private Class<?>[] modelClasses = new Class<?>[0];

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setDatabaseName(String name) {
            databaseName = name;
            return this;
        }

        public Builder setDatabaseVersion(int version) {
            databaseVersion = version;
            return this;
        }

        public Builder setModelClasses(Class<?>... classes) {
            modelClasses = classes;
            return this;
        }

        public Configuration create() {
            return new Configuration(this);
        }
    }
}
