/*
 * Schedules a task with growing delays. Each plain backoff waits the current delay and then raises
 * it by 10%, capped at ten minutes. A retry resets that growth and fires after three seconds.
 */
package app.wire;

import java.util.concurrent.TimeUnit;

import util.ScheduledTask;

class BackoffTask extends ScheduledTask {
  public static final long initialDelayMs = TimeUnit.SECONDS.toMillis(15);
  private static final long maxDelayMs = TimeUnit.MINUTES.toMillis(10);
  private static final long retryDelayMs = TimeUnit.SECONDS.toMillis(3);
  private static final long resetDelayMs = TimeUnit.SECONDS.toMillis(15);
  private long currentDelay = resetDelayMs;

  BackoffTask(Runnable task) {
    super(task);
  }

  private static long nextDelay(long delay) {
    // Example: 15000 ms becomes 16500 ms. Any result above 600000 ms, or below zero, is replaced
    // by the cap.
    long grown = (long) (delay * 1.1);
    return grown >= 0 && grown <= maxDelayMs ? grown : maxDelayMs;
  }

  void scheduleInitial() {
    super.start(initialDelayMs);
  }

  void restartWithRetry() {
    cancel();
    schedule(retryDelayMs);
  }

  void scheduleBackoff(boolean useRetry) {
    if (!useRetry) {
      schedule(currentDelay);
      // The delay grows after scheduling, so the first backoff waits 15 s and the second 16.5 s.
      currentDelay = nextDelay(currentDelay);
    } else {
      currentDelay = resetDelayMs;
      schedule(retryDelayMs);
    }
  }
}
