/*
 * Holds the receiver-aware SAM resolvers together with a cache that the given StorageManager
 * creates, keyed by ClassKey with TypeSubstitution values.
 */
package sam.resolver;

import descriptors.ClassKey;

import intrinsics.KotlinIntrinsics;

import storage.Cache;
import storage.StorageManager;

import app.types.substitution.TypeSubstitution;

public final class SamWithReceiverResolverProvider implements SamResolver {
    private final Iterable<Object> resolvers;
    private final Cache<ClassKey, TypeSubstitution> resolverCache;

    /**
     * Both arguments are checked for null by parameter name before either field is assigned.
     */
    public SamWithReceiverResolverProvider(StorageManager storageManager, Iterable<? extends Object> samWithReceiverResolvers) {
        KotlinIntrinsics.checkNotNull(storageManager, "storageManager");
        KotlinIntrinsics.checkNotNull(samWithReceiverResolvers, "samWithReceiverResolvers");
        this.resolvers = (Iterable<Object>) samWithReceiverResolvers;
        this.resolverCache = storageManager.createCache();
    }
}
