package ir.tapsell.mediation.di.dagger.internal;

/**
 * Caches the first value from a delegate provider without locking, so under concurrent first calls
 * the delegate may run more than once; each caller still gets a non-null result object.
 */
public final class SingleCheck<T> implements Provider<T> {

  private static final Object UNINITIALIZED = new Object();

  private volatile Provider<T> provider;
  private volatile Object instance = UNINITIALIZED;

  private SingleCheck(Provider<T> provider) {
    this.provider = provider;
  }

  @Override
  @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
  public T get() {

    Object result = instance;

    // The sentinel, not null, marks the empty state, so a null produced by the delegate is cached
    // like any other value.
    if (result == UNINITIALIZED) {
      Provider<T> providerReference = provider;
      // A null provider means another thread already stored the value and cleared the delegate, so
      // the instance field is read again.
      if (providerReference == null) {
        result = instance;
      } else {
        result = providerReference.get();
        instance = result;
        // The delegate is dropped only after the value is stored, so a thread that sees the null
        // provider also sees the stored instance.
        provider = null;
      }
    }

    return (T) result;
  }

  /**
   * Returns a {@link Provider} that caches the value from the given delegate provider.
   */
  public static <T> Provider<T> provider(Provider<T> delegate) {
    // Wrapping a provider that already caches would add a second cache with no effect, so it is
    // returned as is.
    if (delegate instanceof SingleCheck || delegate instanceof DoubleCheck) {
      return delegate;
    }
    return new SingleCheck<T>(Preconditions.checkNotNull(delegate));
  }

  /**
   * Returns a {@link Provider} that caches the value from the given delegate provider.
   */
  public static <P extends ir.tapsell.mediation.di.javax.inject.Provider<T>, T>
      ir.tapsell.mediation.di.javax.inject.Provider<T> provider(P delegate) {
    return provider(Providers.<T>asDaggerProvider(delegate));
  }
}
