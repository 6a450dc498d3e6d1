/*
 * Describes the configuration values a reporter reads, including key/value Variation pairs
 * returned as an array.
 */
package app.wire;

public interface ReporterConfig {
  int getCount();

  String getHost();

  String getPath();

  String getTitle();

  final class Variation {
    public final String key;
    public final String value;

    public Variation(String key, String value) {
      this.key = key;
      this.value = value;
    }
  }

  Variation[] getItems();

  String getUrl();
}
