/*
 * Exposes the enabled flag kept in the settings' nested FlagsMessage. The flag is read once at
 * construction, where an absent value means true. setEnabled writes and saves the stored value,
 * but the result returned by isEnabled stays unchanged.
 */
package app.wire;

class InitState {
  private final PulseStorage source;
  private final boolean enabled;

  InitState(PulseStorage source) {
    this.source = source;
    this.enabled = readInitial();
  }

  private boolean readInitial() {
    Boolean value = ensureMessage().enabled;
    return value == null ? true : value;
  }

  private FlagsMessage ensureMessage() {
    // Creates the nested message on demand, so reads and writes never dereference null.
    if (source.getSettings().detail == null) source.getSettings().detail = new FlagsMessage();
    return source.getSettings().detail;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean value) {
    ensureMessage().enabled = value;
    source.save();
  }
}
