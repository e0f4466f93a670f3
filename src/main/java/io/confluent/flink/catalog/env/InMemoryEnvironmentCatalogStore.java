/*
 * Holds an environment's databases, functions and tables in three insertion-ordered maps and
 * serves them as list snapshots. Databases are keyed by name; functions and tables are keyed by a
 * database-and-name list built by key, so one name may exist in several databases. Saving under an
 * existing key swaps the record but keeps its place in load order, while a rename removes and
 * re-adds, moving the table to the end. Dropping a database alone leaves its functions and tables;
 * only the cascade variant removes them too.
 */
package io.confluent.flink.catalog.env;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.flink.util.Preconditions;

/**
 * {@link EnvironmentCatalogStore} that keeps its records in memory. Loads return the records in
 * the order they were first saved.
 */
public class InMemoryEnvironmentCatalogStore implements EnvironmentCatalogStore {

    private final String environmentName;
    private final Map<String, StoredDatabase> databases = new LinkedHashMap<>();
    private final Map<List<String>, StoredFunction> functions = new LinkedHashMap<>();
    private final Map<List<String>, StoredTable> tables = new LinkedHashMap<>();

    public InMemoryEnvironmentCatalogStore(String environmentName) {
        // A null environment name fails here with NullPointerException rather than later on read.
        this.environmentName = Preconditions.checkNotNull(environmentName);
    }

    @Override
    public String getEnvironmentName() {
        return environmentName;
    }

    // -------------------------------------------------------------------------
    //  Databases
    // -------------------------------------------------------------------------

    @Override
    public List<StoredDatabase> loadDatabases() {
        // List.copyOf returns an unmodifiable copy, so later saves or deletes do not change a list
        // already handed out; the other loads work the same way.
        return List.copyOf(databases.values());
    }

    @Override
    public void saveDatabase(
            String databaseName, Map<String, String> properties, @Nullable String comment) {
        databases.put(databaseName, new StoredDatabase(databaseName, properties, comment));
    }

    @Override
    public void deleteDatabase(String databaseName) {
        databases.remove(databaseName);
    }

    @Override
    public void deleteDatabaseCascade(String databaseName) {
        databases.remove(databaseName);
        // Matching is on each record's stored database name, and removing through the values view
        // deletes the map entries themselves; a name with no records leaves both maps unchanged.
        functions.values().removeIf(f -> f.getDatabaseName().equals(databaseName));
        tables.values().removeIf(t -> t.getDatabaseName().equals(databaseName));
    }

    // -------------------------------------------------------------------------
    //  Functions
    // -------------------------------------------------------------------------

    @Override
    public List<StoredFunction> loadFunctions() {
        return List.copyOf(functions.values());
    }

    @Override
    public void saveFunction(
            String databaseName,
            String functionName,
            String className,
            @Nullable List<String> jarUris) {
        StoredFunction function =
                new StoredFunction(databaseName, functionName, className, jarUris);
        functions.put(key(databaseName, functionName), function);
    }

    @Override
    public void deleteFunction(String databaseName, String functionName) {
        functions.remove(key(databaseName, functionName));
    }

    // -------------------------------------------------------------------------
    //  Tables
    // -------------------------------------------------------------------------

    @Override
    public List<StoredTable> loadTables() {
        return List.copyOf(tables.values());
    }

    @Override
    public void saveTable(String databaseName, String tableName, Map<String, String> properties) {
        StoredTable table = new StoredTable(databaseName, tableName, properties);
        tables.put(key(databaseName, tableName), table);
    }

    @Override
    public void deleteTable(String databaseName, String tableName) {
        tables.remove(key(databaseName, tableName));
    }

    // -------------------------------------------------------------------------
    //  Table renames
    // -------------------------------------------------------------------------

    @Override
    public void renameTable(String databaseName, String oldTableName, String newTableName) {
        // An unknown old name makes the whole rename a no-op.
        StoredTable table = tables.get(key(databaseName, oldTableName));
        if (table != null) {
            // Built before the old record is removed, so a refused new name loses nothing.
            StoredTable renamed =
                    new StoredTable(databaseName, newTableName, table.getProperties());
            tables.remove(key(databaseName, oldTableName));
            // If a table already holds newTableName, its record is replaced and keeps that key's
            // position; otherwise the renamed table joins the end, e.g. after saving a then b,
            // renaming a to c loads b, c.
            tables.put(key(databaseName, newTableName), renamed);
        }
    }

    /** Key of a function or table record; a name that is not stored finds nothing. */
    private static List<String> key(String databaseName, String name) {
        // Arrays.asList compares by elements, so a key built fresh for a lookup equals the one
        // stored at save time.
        return Arrays.asList(databaseName, name);
    }
}
