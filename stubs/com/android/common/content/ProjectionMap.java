/*
 * Stands in for com.android.common.content.ProjectionMap of the platform's "android-common" library,
 * which no registry serves: a column map for SQLiteQueryBuilder.setProjectionMap, built from its
 * callers (builder().add(column).add(column, expression).build()).
 */
package com.android.common.content;

import java.util.HashMap;

/**
 * Maps each column a query may ask for to the SQL that yields it.
 */
public class ProjectionMap extends HashMap<String, String> {
    private ProjectionMap() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Adds columns one by one.
     */
    public static class Builder {
        private final ProjectionMap mMap = new ProjectionMap();

        /**
         * The column, read as itself.
         */
        public Builder add(String column) {
            return add(column, column);
        }

        /**
         * The column, read from the given expression.
         */
        public Builder add(String column, String expression) {
            mMap.put(column, expression + " AS " + column);
            return this;
        }

        public ProjectionMap build() {
            return mMap;
        }
    }
}
