/*
 * Exercises the in-memory store through its interface: replacement under a repeated key, the reach
 * of plain and cascading database deletes, and table renames. Expected results are whole record
 * lists, so each assertion also fixes load order and checks that nothing extra survives.
 */
package io.confluent.flink.catalog.env;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.confluent.flink.catalog.env.EnvironmentCatalogStore.StoredDatabase;
import io.confluent.flink.catalog.env.EnvironmentCatalogStore.StoredFunction;
import io.confluent.flink.catalog.env.EnvironmentCatalogStore.StoredTable;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/** Tests for {@link InMemoryEnvironmentCatalogStore}. */
class InMemoryEnvironmentCatalogStoreTest {

    /**
     * JUnit 5 builds a new test instance per method by default, so each test starts from an empty
     * store.
     */
    private final EnvironmentCatalogStore store = new InMemoryEnvironmentCatalogStore("env");

    @Test
    void saveReplacesRecordUnderSameKey() {
        store.saveDatabase("db", Map.of(), "old");
        store.saveDatabase("other", Map.of(), null);
        // Re-saving db replaces its record yet keeps it ahead of other, the slot it got on first
        // save.
        store.saveDatabase("db", Map.of("k", "v"), "new");

        assertEquals(
                List.of(
                        new StoredDatabase("db", Map.of("k", "v"), "new"),
                        new StoredDatabase("other", Map.of(), null)),
                store.loadDatabases());
    }

    @Test
    void cascadeRemovesOnlyThatDatabasesTablesAndFunctions() {
        store.saveDatabase("db", Map.of(), null);
        // The same table and function names in a second database show that the cascade matches on
        // database, not on name.
        store.saveDatabase("keep", Map.of(), null);
        store.saveTable("db", "t", Map.of());
        store.saveTable("keep", "t", Map.of());
        store.saveFunction("db", "fn", "a.Fn", null);
        store.saveFunction("keep", "fn", "a.Fn", null);

        store.deleteDatabaseCascade("db");

        assertEquals(List.of(new StoredDatabase("keep", Map.of(), null)), store.loadDatabases());
        assertEquals(List.of(new StoredTable("keep", "t", Map.of())), store.loadTables());
        assertEquals(
                List.of(new StoredFunction("keep", "fn", "a.Fn", null)), store.loadFunctions());
    }

    @Test
    void deleteDatabaseLeavesItsTables() {
        store.saveDatabase("db", Map.of(), null);
        store.saveTable("db", "t", Map.of());

        store.deleteDatabase("db");

        assertEquals(List.of(), store.loadDatabases());
        // The table outlives its database, since a plain delete does not cascade.
        assertEquals(List.of(new StoredTable("db", "t", Map.of())), store.loadTables());
    }

    @Test
    void renameKeepsPropertiesAndFreesOldName() {
        store.saveTable("db", "old", Map.of("connector", "kafka"));

        store.renameTable("db", "old", "new");

        assertEquals(
                List.of(new StoredTable("db", "new", Map.of("connector", "kafka"))),
                store.loadTables());
    }
}
