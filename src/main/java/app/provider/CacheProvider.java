/*
 * Supplies a new CacheStore on every get() call. The provider itself is one lazily created
 * instance, held in a nested holder class.
 */
package app.provider;

import inject.Provider;

public final class CacheProvider implements Provider<CacheStore> {
   private final static class Holder { private final static CacheProvider INSTANCE = new CacheProvider(); }
   public static CacheProvider getInstance() { return Holder.INSTANCE; }
   /**
    * Builds a fresh store on each call. Both get() and static callers share this path.
    */
   public static CacheStore create() {
     return new CacheStore();
   }

  @Override
  public CacheStore get() {
    return create();
  }
}
