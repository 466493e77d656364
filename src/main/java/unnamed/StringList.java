/*
 * Marker interface: a List of Strings that adds no members of its own.
 */
package unnamed;

import java.util.List;

public interface StringList extends List<String> {
}
