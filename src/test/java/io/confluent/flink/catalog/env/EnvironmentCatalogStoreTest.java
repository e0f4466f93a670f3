/*
 * Checks the value rules of the store's three record types and of the catalog's
 * unsupported-operation error. Each test builds records directly, with no store, and pins down one
 * rule: defensive copying, null handling, equality, printing or error text.
 */
package io.confluent.flink.catalog.env;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.confluent.flink.catalog.env.EnvironmentCatalogStore.StoredDatabase;
import io.confluent.flink.catalog.env.EnvironmentCatalogStore.StoredFunction;
import io.confluent.flink.catalog.env.EnvironmentCatalogStore.StoredTable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.flink.table.catalog.exceptions.CatalogException;
import org.junit.jupiter.api.Test;

/** Tests for the record types of {@link EnvironmentCatalogStore} and the catalog's error. */
class EnvironmentCatalogStoreTest {

    @Test
    void databasePropertiesAreAnUnmodifiableSnapshot() {
        Map<String, String> properties = new HashMap<>(Map.of("k", "v"));
        StoredDatabase database = new StoredDatabase("db", properties, "c");
        // Changing the caller's map after construction shows that the record kept its own copy.
        properties.put("k2", "v2");

        assertEquals(Map.of("k", "v"), database.getProperties());
        assertThrows(
                UnsupportedOperationException.class, () -> database.getProperties().put("x", "y"));
    }

    @Test
    void databaseRefusesNullNameAndNullPropertyEntries() {
        Map<String, String> nullKey = new HashMap<>();
        // HashMap accepts null keys and values, unlike Map.of, so these maps can carry the entries
        // the record must refuse.
        nullKey.put(null, "v");
        Map<String, String> nullValue = new HashMap<>();
        nullValue.put("k", null);

        assertThrows(NullPointerException.class, () -> new StoredDatabase(null, Map.of(), null));
        assertThrows(NullPointerException.class, () -> new StoredDatabase("db", nullKey, null));
        assertThrows(NullPointerException.class, () -> new StoredDatabase("db", nullValue, null));
    }

    @Test
    void databaseAllowsNullComment() {
        StoredDatabase withNull = new StoredDatabase("db", Map.of(), null);

        assertEquals(withNull, new StoredDatabase("db", Map.of(), null));
        // Equality tells a null comment apart from the string null.
        assertNotEquals(withNull, new StoredDatabase("db", Map.of(), "null"));
        assertTrue(withNull.toString().contains("comment='null'"));
    }

    @Test
    void functionTreatsNullJarUrisAsEmpty() {
        StoredFunction fromNull = new StoredFunction("db", "fn", "a.Fn", null);

        // A null jar list equals an explicit empty one, so both forms compare the same.
        assertEquals(new StoredFunction("db", "fn", "a.Fn", List.of()), fromNull);
        assertEquals(List.of(), fromNull.getJarUris());
    }

    @Test
    void functionRefusesNullOrEmptyJarUriByIndex() {
        // Arrays.asList is used because List.of rejects a null element; each bad value sits at
        // index 2, so the message must name that index and the function as db.fn.
        for (String bad : Arrays.asList(null, "")) {
            List<String> jars = Arrays.asList("a.jar", "b.jar", bad);
            IllegalArgumentException e =
                    assertThrows(
                            IllegalArgumentException.class,
                            () -> new StoredFunction("db", "fn", "a.Fn", jars));
            assertTrue(e.getMessage().contains("db.fn"), e.getMessage());
            assertTrue(e.getMessage().contains("jarUris[2]"), e.getMessage());
        }
    }

    @Test
    void functionJarOrderMatters() {
        // Jar lists compare as ordered lists, so the same jars in swapped order make distinct
        // functions.
        assertNotEquals(
                new StoredFunction("db", "fn", "a.Fn", List.of("a.jar", "b.jar")),
                new StoredFunction("db", "fn", "a.Fn", List.of("b.jar", "a.jar")));
    }

    @Test
    void tablePrintsPropertyCountOnly() {
        // With two entries, one of them a secret-like value, the test shows that toString prints a
        // count, not keys or values.
        StoredTable table = new StoredTable("db", "t", Map.of("password", "secret", "k", "v"));

        assertTrue(table.toString().contains("<2 entries>"), table.toString());
        assertFalse(table.toString().contains("secret"));
        // The same entries in the other order show that equality and hash follow map content, not
        // insertion order.
        StoredTable same = new StoredTable("db", "t", Map.of("k", "v", "password", "secret"));
        assertEquals(table, same);
        assertEquals(table.hashCode(), same.hashCode());
    }

    @Test
    void unsupportedOperationNamesTheAction() {
        UnsupportedCatalogOperationException e =
                new UnsupportedCatalogOperationException("createTable");

        assertEquals("createTable is not supported by the environment catalog", e.getMessage());
        // Being a CatalogException lets code that catches Flink's catalog errors handle this one
        // too.
        assertTrue(e instanceof CatalogException);
        assertThrows(
                NullPointerException.class, () -> new UnsupportedCatalogOperationException(null));
    }
}
