package io.confluent.flink.catalog.env;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import org.apache.flink.util.Preconditions;

/**
 * Storage abstraction for the environment catalog.
 *
 * <p>An instance of this class is bound to a single Flink environment. The environment name is
 * exposed via {@link #getEnvironmentName()}.
 */
public interface EnvironmentCatalogStore {

    /** Returns the environment name this store is bound to. */
    String getEnvironmentName();

    // -------------------------------------------------------------------------
    //  Databases
    // -------------------------------------------------------------------------

    /** Returns the list of all stored databases in this environment. */
    List<StoredDatabase> loadDatabases();

    /** Inserts or updates a database record. */
    void saveDatabase(
            String databaseName, Map<String, String> properties, @Nullable String comment);

    /** Removes a database record. */
    void deleteDatabase(String databaseName);

    /** Removes a database record together with all tables and functions under it. */
    void deleteDatabaseCascade(String databaseName);

    // -------------------------------------------------------------------------
    //  Functions
    // -------------------------------------------------------------------------

    /** Returns all stored function records across all databases in this environment. */
    List<StoredFunction> loadFunctions();

    /**
     * Inserts or updates a function record. The key is {@code (databaseName, functionName)}.
     *
     * @param databaseName the owning database
     * @param functionName the function name
     * @param className the fully-qualified class name of the function
     * @param jarUris function-scoped JAR URIs
     */
    void saveFunction(
            String databaseName,
            String functionName,
            String className,
            @Nullable List<String> jarUris);

    /** Removes a function record. */
    void deleteFunction(String databaseName, String functionName);

    // -------------------------------------------------------------------------
    //  Tables
    // -------------------------------------------------------------------------

    /** Returns all stored table records across all databases in this environment. */
    List<StoredTable> loadTables();

    /** Inserts or updates a table record. */
    void saveTable(String databaseName, String tableName, Map<String, String> properties);

    /** Removes a table record. */
    void deleteTable(String databaseName, String tableName);

    // -------------------------------------------------------------------------
    //  Table renames
    // -------------------------------------------------------------------------

    /** Moves a table record from its old name to the new name within the same database. */
    void renameTable(String databaseName, String oldTableName, String newTableName);

    // -------------------------------------------------------------------------
    //  Stored-entry value types
    // -------------------------------------------------------------------------

    /** Immutable read view of a persisted database record. */
    class StoredDatabase {
        private final String databaseName;
        private final Map<String, String> properties;
        @Nullable private final String comment;

        /**
         * The name and the properties are required; only the comment may be null.
         */
        public StoredDatabase(
                String databaseName,
                Map<String, String> properties,
                @Nullable String comment) {
            this.databaseName = Preconditions.checkNotNull(databaseName);
            // Map.copyOf throws NullPointerException on a null key or value and returns an
            // unmodifiable snapshot, so later changes to the caller's map do not reach this
            // record.
            this.properties = Map.copyOf(Preconditions.checkNotNull(properties));
            this.comment = comment;
        }

        public String getDatabaseName() {
            return databaseName;
        }

        /**
         * The returned map is unmodifiable; mutating it throws UnsupportedOperationException.
         */
        public Map<String, String> getProperties() {
            return properties;
        }

        @Nullable
        public String getComment() {
            return comment;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof StoredDatabase)) {
                return false;
            }
            StoredDatabase that = (StoredDatabase) o;
            // The comment is compared null-safely because it is the only nullable field;
            // properties compare by content.
            return databaseName.equals(that.databaseName)
                    && properties.equals(that.properties)
                    && Objects.equals(comment, that.comment);
        }

        @Override
        public int hashCode() {
            // Hashes the same fields as equals, so equal records produce equal hash codes.
            return Objects.hash(databaseName, properties, comment);
        }

        @Override
        public String toString() {
            // A null comment prints as comment='null', the same as the literal string "null".
            return "StoredDatabase{"
                    + "databaseName='"
                    + databaseName
                    + '\''
                    + ", properties="
                    + properties
                    + ", comment='"
                    + comment
                    + '\''
                    + '}';
        }
    }

    /** Immutable read view of a persisted function record. */
    class StoredFunction {
        private final String databaseName;
        private final String functionName;
        private final String className;
        /**
         * Immutable function-scoped JAR-URI list. A null input collapses to the empty list; null or
         * empty elements are rejected.
         */
        private final List<String> jarUris;

        /**
         * Every field except the JAR list is required; a null list is allowed and normalized
         * below.
         */
        public StoredFunction(
                String databaseName,
                String functionName,
                String className,
                @Nullable List<String> jarUris) {
            this.databaseName = Preconditions.checkNotNull(databaseName);
            this.functionName = Preconditions.checkNotNull(functionName);
            this.className = Preconditions.checkNotNull(className);
            // Normalize a null list to the empty list; reject null or empty elements.
            List<String> source = jarUris == null ? List.of() : jarUris;
            // Checked by index before copying so the error names the offending position, e.g.
            // jarUris[2] for the third entry. List.copyOf alone would throw NullPointerException
            // without the index and would accept an empty string.
            for (int i = 0; i < source.size(); i++) {
                String uri = source.get(i);
                if (uri == null || uri.isEmpty()) {
                    throw new IllegalArgumentException(
                            String.format(
                                    "StoredFunction '%s.%s': jarUris[%d] is null or empty",
                                    databaseName, functionName, i));
                }
            }
            // A null input and an empty list both become List.of(), so the two records compare
            // equal. Non-empty input is copied into an unmodifiable list, detached from the
            // caller's list.
            this.jarUris = source.isEmpty() ? List.of() : List.copyOf(source);
        }

        public String getDatabaseName() {
            return databaseName;
        }

        public String getFunctionName() {
            return functionName;
        }

        public String getClassName() {
            return className;
        }

        /**
         * Never null, and always unmodifiable.
         */
        public List<String> getJarUris() {
            return jarUris;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof StoredFunction)) {
                return false;
            }
            StoredFunction that = (StoredFunction) o;
            // JAR lists compare in order, so [a.jar, b.jar] differs from [b.jar, a.jar].
            return databaseName.equals(that.databaseName)
                    && functionName.equals(that.functionName)
                    && className.equals(that.className)
                    && jarUris.equals(that.jarUris);
        }

        @Override
        public int hashCode() {
            return Objects.hash(databaseName, functionName, className, jarUris);
        }

        @Override
        public String toString() {
            return "StoredFunction{"
                    + "databaseName='"
                    + databaseName
                    + '\''
                    + ", functionName='"
                    + functionName
                    + '\''
                    + ", className='"
                    + className
                    + '\''
                    + ", jarUris="
                    + jarUris
                    + '}';
        }
    }

    /** Immutable read view of a persisted table record. */
    class StoredTable {
        private final String databaseName;
        private final String tableName;
        private final Map<String, String> properties;

        /**
         * Both names and the properties are required; the properties get the same Map.copyOf null
         * check and snapshot as in StoredDatabase.
         */
        public StoredTable(
                String databaseName,
                String tableName,
                Map<String, String> properties) {
            this.databaseName = Preconditions.checkNotNull(databaseName);
            this.tableName = Preconditions.checkNotNull(tableName);
            this.properties = Map.copyOf(Preconditions.checkNotNull(properties));
        }

        public String getDatabaseName() {
            return databaseName;
        }

        public String getTableName() {
            return tableName;
        }

        public Map<String, String> getProperties() {
            return properties;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof StoredTable)) {
                return false;
            }
            StoredTable that = (StoredTable) o;
            // Equality covers every field, with properties compared by content.
            return databaseName.equals(that.databaseName)
                    && tableName.equals(that.tableName)
                    && properties.equals(that.properties);
        }

        @Override
        public int hashCode() {
            // Uses the same fields as equals to keep the hash contract.
            return Objects.hash(databaseName, tableName, properties);
        }

        @Override
        public String toString() {
            // Only the number of properties is printed, not their contents.
            return "StoredTable{"
                    + "databaseName='"
                    + databaseName
                    + '\''
                    + ", tableName='"
                    + tableName
                    + '\''
                    + ", properties=<"
                    + properties.size()
                    + " entries>}";
        }
    }
}
