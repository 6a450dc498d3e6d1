/*
 * Static entry points that create histograms by passing fixed or caller-given ranges to a
 * HistogramFactory. Each overload without a factory argument uses
 * HistogramFactory.defaultInstance(), and the timed variants first convert their bounds to
 * milliseconds.
 */
package histogram;

import java.util.concurrent.TimeUnit;

public class Histograms {

    /**
     * Creates a histogram with the default range in the default factory.
     */
    public static AbstractHistogram defaultHistogram(String name) {
        return defaultHistogram(HistogramFactory.defaultInstance(), name);
    }

    public static AbstractHistogram defaultHistogram(HistogramFactory factory, String name) {
        // 1,000,000 fits in an int, so the cast below leaves the value unchanged.
        long highest = 1_000_000L;
        int digits = 50;
        return histogram(factory, name, 1, (int) highest, digits);
    }

    public static AbstractHistogram histogram(String name, int lowestValue, int highestValue, int significantDigits) {
        return histogram(HistogramFactory.defaultInstance(), name, lowestValue, highestValue, significantDigits);
    }

    public static AbstractHistogram histogram(HistogramFactory factory, String name, int lowestValue, int highestValue, int significantDigits) {
        return factory.histogram(name, lowestValue, highestValue, significantDigits);
    }

    public static AbstractHistogram timedHistogram(String name, long lowestValue, long highestValue, TimeUnit units, int significantDigits) {
        return timedHistogram(HistogramFactory.defaultInstance(), name, lowestValue, highestValue, units, significantDigits);
    }

    public static AbstractHistogram timedHistogram(HistogramFactory factory, String name, long lowestValue, long highestValue, TimeUnit units, int significantDigits) {
        // TimeUnit.toMillis truncates, so 1,500 microseconds becomes 1 ms and anything under a
        // millisecond becomes 0, and it saturates at Long.MAX_VALUE; clampedInt then gives the int
        // bounds the factory takes.
        return createTimed(factory, name, units.toMillis(lowestValue), units.toMillis(highestValue), significantDigits);
    }

    /**
     * Expects bounds already in milliseconds; the timed, short-lived and fast presets all pass
     * through here.
     */
    private static AbstractHistogram createTimed(HistogramFactory factory, String name, long lowestValue, long highestValue, int significantDigits) {
        return factory.histogram(name, AbstractHistogram.clampedInt(lowestValue), AbstractHistogram.clampedInt(highestValue), significantDigits);
    }

    public static AbstractHistogram histogramWithDigits(String name, int significantDigits) {
        return histogramWithDigits(HistogramFactory.defaultInstance(), name, significantDigits);
    }

    public static AbstractHistogram histogramWithDigits(HistogramFactory factory, String name, int significantDigits) {
        // withRange receives 1, the digit count and the digit count plus one, so 3 digits gives
        // (1, 3, 4).
        return factory.withRange(name, 1, significantDigits, significantDigits + 1);
    }

    public static AbstractHistogram shortLivedHistogram(String name) {
        return shortLivedHistogram(HistogramFactory.defaultInstance(), name);
    }

    public static AbstractHistogram shortLivedHistogram(HistogramFactory factory, String name) {
        // Three minutes is 180,000 ms, so short-lived histograms cover 10 to 180,000 ms.
        long highest = TimeUnit.MINUTES.toMillis(3);
        return createTimed(factory, name, 10, highest, 50);
    }

    public static AbstractHistogram highPrecisionHistogram(String name) {
        return highPrecisionHistogram(HistogramFactory.defaultInstance(), name);
    }

    public static AbstractHistogram highPrecisionHistogram(HistogramFactory factory, String name) {
        // Uses the same argument pattern as histogramWithDigits, with a count of 101.
        return factory.withRange(name, 1, 101, 102);
    }

    public static AbstractHistogram sparseHistogram(String name) {
        return sparseHistogram(HistogramFactory.defaultInstance(), name);
    }

    public static AbstractHistogram sparseHistogram(HistogramFactory factory, String name) {
        return factory.sparse(name);
    }

    public static AbstractHistogram fastHistogram(String name) {
        return fastHistogram(HistogramFactory.defaultInstance(), name);
    }

    public static AbstractHistogram fastHistogram(HistogramFactory factory, String name) {
        // Ten seconds is 10,000 ms, giving a range of 1 to 10,000 ms.
        return createTimed(factory, name, 1, TimeUnit.SECONDS.toMillis(10), 50);
    }
}
