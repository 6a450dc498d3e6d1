/*
 * Supplies a new TransportClient on every get() call. The provider itself is a single instance
 * created lazily through a holder class.
 */
package app.provider;

import inject.Provider;

public final class ParserProvider implements Provider<TransportClient> {
   private final static class Holder { private final static ParserProvider INSTANCE = new ParserProvider(); }
   public static ParserProvider getInstance() { return Holder.INSTANCE; }
   /**
    * Each call returns a separate client. Nothing is cached.
    */
   public static TransportClient create() {
     return new TransportClient();
   }

  @Override
  public TransportClient get() {
    return create();
  }
}
