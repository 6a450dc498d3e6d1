/*
 * Builds NetworkStateMonitor instances for dependency injection: get() pulls a ConnectivityManager
 * and a MetricsSetup from the two stored providers and hands them to createMonitor, which calls
 * the monitor's constructor.
 */
package app.network;

import android.net.ConnectivityManager;
import app.analytics.MetricsSetup;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Factory that builds a {@link NetworkStateMonitor} from its providers.
 */
public final class NetworkMonitorFactory implements Factory<NetworkStateMonitor> {
  private final Provider<ConnectivityManager> managerProvider;

  private final Provider<MetricsSetup> analyticsLoggerProvider;

  public NetworkMonitorFactory(
      Provider<ConnectivityManager> managerProvider,
      Provider<MetricsSetup> analyticsLoggerProvider) {
    this.managerProvider = managerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  @Override
  public NetworkStateMonitor get() {
    // Resolves both providers on every call and constructs a new monitor each time; this factory
    // caches no instance.
    return createMonitor(managerProvider.get(), analyticsLoggerProvider.get());
  }

  public static NetworkMonitorFactory create(
      Provider<ConnectivityManager> managerProvider,
      Provider<MetricsSetup> analyticsLoggerProvider) {
    return new NetworkMonitorFactory(managerProvider, analyticsLoggerProvider);
  }

  /**
   * Static path that bypasses the providers, usable when both dependencies are already in hand.
   */
  public static NetworkStateMonitor createMonitor(ConnectivityManager manager,
      MetricsSetup analyticsLogger) {
    return new NetworkStateMonitor(manager, analyticsLogger);
  }
}
