package io.confluent.flink.catalog.env;

import java.util.Optional;

/**
 * Resolves a connector short name (or a serialization-format short name) to the JAR that the
 * environment catalog records for a table so that jobs can load the connector.
 *
 * <p>Returning {@link Optional#empty()} signals "no match for this short name".
 */
@FunctionalInterface
public interface ConnectorJarResolver {
    /**
     * The kind travels with the name so that a resolver can map one short name differently for
     * connectors and for formats.
     */
    enum ArtifactKind { CONNECTOR, FORMAT }

    /** Returns the JAR for the given short name, or empty if none matches. */
    Optional<String> resolve(ArtifactKind kind, String shortName);
}
