/*
 * Three modes, ALWAYS, ADAPTIVE and NEVER, carrying no extra data.
 */
package unnamed;

public enum TabDisplayMode {
    ALWAYS,
    ADAPTIVE,
    NEVER
}
