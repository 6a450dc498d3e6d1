/*
 * Supplies a new SessionHandle on every get() call. The provider itself is one lazily created
 * instance, held in a nested holder class.
 */
package app.provider;

import inject.Provider;

public final class StoreProvider implements Provider<SessionHandle> {
   private final static class Holder { private final static StoreProvider INSTANCE = new StoreProvider(); }
   public static StoreProvider getInstance() { return Holder.INSTANCE; }
   /**
    * Each call builds an independent handle.
    */
   public static SessionHandle create() {
     return new SessionHandle();
   }

  @Override
  public SessionHandle get() {
    return create();
  }
}
