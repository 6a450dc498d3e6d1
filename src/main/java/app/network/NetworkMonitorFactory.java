package app.network;

import android.net.ConnectivityManager;
import app.analytics.MetricsSetup;

/**
 * Factory that builds a {@link NetworkStateMonitor} from its providers.
 */
public final class NetworkMonitorFactory implements dagger.internal.Factory<NetworkStateMonitor> {
  private final javax.inject.Provider<ConnectivityManager> managerProvider;

  private final javax.inject.Provider<MetricsSetup> analyticsLoggerProvider;

  public NetworkMonitorFactory(
      javax.inject.Provider<ConnectivityManager> managerProvider,
      javax.inject.Provider<MetricsSetup> analyticsLoggerProvider) {
    this.managerProvider = managerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  @Override
  public NetworkStateMonitor get() {
    // Each call resolves both providers again, so whether the monitor shares a ConnectivityManager
    // or MetricsSetup with other instances depends on the providers, not on this factory.
    return createMonitor(managerProvider.get(), analyticsLoggerProvider.get());
  }

  public static NetworkMonitorFactory create(
      javax.inject.Provider<ConnectivityManager> managerProvider,
      javax.inject.Provider<MetricsSetup> analyticsLoggerProvider) {
    return new NetworkMonitorFactory(managerProvider, analyticsLoggerProvider);
  }

  /**
   * Static so callers holding the dependencies directly can build a monitor without a factory
   * instance.
   */
  public static NetworkStateMonitor createMonitor(ConnectivityManager manager,
      MetricsSetup analyticsLogger) {
    return new NetworkStateMonitor(manager, analyticsLogger);
  }
}
