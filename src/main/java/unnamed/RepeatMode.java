/*
 * Repeat modes with stable int codes 0–2. fromValue maps a code back by linear search and returns
 * null for an unknown code such as 3.
 */
package unnamed;

public enum RepeatMode {
  REPEAT_OFF(0),
  REPEAT_ONE(1),
  REPEAT_ALL(2);
  public final int value;
  public static RepeatMode fromValue(int value) {
    for (RepeatMode mode : RepeatMode.values()) {
      if (value == mode.getValue()) {
        return mode;
      }
    }
    return null;
  }

  RepeatMode(int value) {
    this.value = value;
  }
  public int getValue() {
    return value;
  }
}
