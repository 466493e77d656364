package unnamed;

public class ThemeProvider {
  public AppTheme getTheme() {
    throw new NullPointerException();
  }
}
