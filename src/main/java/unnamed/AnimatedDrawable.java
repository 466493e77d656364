/*
 * Marker interface: an Animatable that adds no members of its own.
 */
package unnamed;

import android.graphics.drawable.Animatable;

public interface AnimatedDrawable extends Animatable {
}
