package app.network;

import android.net.ConnectivityManager;
import app.analytics.MetricsSetup;

/**
 * Factory that builds a {@link NetworkStateMonitor} from its providers.
 */
public final class NetworkMonitorFactory implements d6.c_2<NetworkStateMonitor> {
  private final e7.a_2<ConnectivityManager> managerProvider;

  private final e7.a_2<MetricsSetup> dependencyProvider;

  public NetworkMonitorFactory(
      e7.a_2<ConnectivityManager> managerProvider,
      e7.a_2<MetricsSetup> dependencyProvider) {
    this.managerProvider = managerProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public NetworkStateMonitor get() {
    // Each call resolves both providers again, so whether the monitor shares a ConnectivityManager
    // or MetricsSetup with other instances depends on the providers, not on this factory.
    return createMonitor(managerProvider.get(), dependencyProvider.get());
  }

  public static NetworkMonitorFactory create(
      e7.a_2<ConnectivityManager> managerProvider,
      e7.a_2<MetricsSetup> dependencyProvider) {
    return new NetworkMonitorFactory(managerProvider, dependencyProvider);
  }

  /**
   * Static so callers holding the dependencies directly can build a monitor without a factory
   * instance.
   */
  public static NetworkStateMonitor createMonitor(ConnectivityManager manager,
      MetricsSetup dependency) {
    return new NetworkStateMonitor(manager, dependency);
  }
}
