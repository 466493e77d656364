/*
 * getTheme never returns a theme; each call throws NullPointerException.
 */
package unnamed;

import com.rennovio.device.store.database.EntityTableAppThemes;

public class ThemeProvider {
  public EntityTableAppThemes getTheme() {
    throw new NullPointerException();
  }
}
