package io.confluent.flink.catalog.env;

import org.apache.flink.table.catalog.exceptions.CatalogException;
import org.apache.flink.util.Preconditions;

/**
 * Thrown when a {@link org.apache.flink.table.catalog.Catalog} operation is not supported by the
 * environment catalog.
 */
public class UnsupportedCatalogOperationException extends CatalogException {

    /**
     * A null action is rejected before formatting; "createTable" yields "createTable is not
     * supported by the environment catalog".
     */
    public UnsupportedCatalogOperationException(String action) {
        super(createMessage(Preconditions.checkNotNull(action)));
    }

    private static String createMessage(String action) {
        return String.format("%s is not supported by the environment catalog", action);
    }
}
