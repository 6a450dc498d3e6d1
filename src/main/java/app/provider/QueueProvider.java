/*
 * Supplies a new RequestBuilder on every get() call. The provider itself is one lazily created
 * instance, held in a nested holder class.
 */
package app.provider;

import inject.Provider;

public final class QueueProvider implements Provider<RequestBuilder> {
   private final static class Holder { private final static QueueProvider INSTANCE = new QueueProvider(); }
   public static QueueProvider getInstance() { return Holder.INSTANCE; }
   /**
    * Returns a new builder per call, so callers never share one.
    */
   public static RequestBuilder create() {
     return new RequestBuilder();
   }

  @Override
  public RequestBuilder get() {
    return create();
  }
}
