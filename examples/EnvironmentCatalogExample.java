/*
 * Runs one catalog scenario end to end. Two lambdas act as resolvers: one turns a path into a file
 * URI, the other maps only the kafka connector to a JAR. An in-memory store for environment dev
 * gets a database, an orders table and a parse function in both sales and staging. A rename and a
 * cascade delete then reshape the store before its contents are printed and the remaining table's
 * connector is resolved.
 */
import io.confluent.flink.catalog.env.ConnectorJarResolver;
import io.confluent.flink.catalog.env.ConnectorJarResolver.ArtifactKind;
import io.confluent.flink.catalog.env.EnvironmentCatalogStore;
import io.confluent.flink.catalog.env.InMemoryEnvironmentCatalogStore;
import io.confluent.flink.catalog.env.JarUriResolver;
import io.confluent.flink.catalog.env.UnsupportedCatalogOperationException;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/** Saves, renames and cascades records in an in-memory store, and resolves a connector's JAR. */
public class EnvironmentCatalogExample {

    public static void main(String[] args) {
        JarUriResolver jarUris = path -> "file://" + path;
        ConnectorJarResolver connectors =
                (kind, name) ->
                        kind == ArtifactKind.CONNECTOR && name.equals("kafka")
                                ? Optional.of(jarUris.resolve("/opt/connectors/kafka.jar"))
                                : Optional.empty();

        EnvironmentCatalogStore store = new InMemoryEnvironmentCatalogStore("dev");
        for (String db : List.of("sales", "staging")) {
            store.saveDatabase(db, Map.of("owner", "team"), db + " data");
            store.saveTable(db, "orders", Map.of("connector", "kafka"));
            store.saveFunction(
                    db, "parse", "com.example.Parse", List.of(jarUris.resolve("/opt/udf.jar")));
        }
        store.renameTable("sales", "orders", "orders_v2");
        store.deleteDatabaseCascade("staging");

        System.out.println("environment: " + store.getEnvironmentName());
        store.loadDatabases().forEach(System.out::println);
        store.loadTables().forEach(System.out::println);
        store.loadFunctions().forEach(System.out::println);

        // After the cascade only sales.orders_v2 is left, so index 0 is that table and its
        // connector property is kafka.
        String connector = store.loadTables().get(0).getProperties().get("connector");
        Optional<String> jar = connectors.resolve(ArtifactKind.CONNECTOR, connector);
        System.out.println(connector + " jar: " + jar);
        // jdbc fails the lambda's name test and yields Optional.empty.
        System.out.println("jdbc jar: " + connectors.resolve(ArtifactKind.CONNECTOR, "jdbc"));
        System.out.println(new UnsupportedCatalogOperationException("createTable").getMessage());
    }
}
