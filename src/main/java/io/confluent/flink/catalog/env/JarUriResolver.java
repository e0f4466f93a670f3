package io.confluent.flink.catalog.env;

/** Rewrites a JAR file path into a URI that the Flink runtime can resolve. */
@FunctionalInterface
public interface JarUriResolver {

    /** Resolves the supplied JAR path. */
    String resolve(String path);
}
