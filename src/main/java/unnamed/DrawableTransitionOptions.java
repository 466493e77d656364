package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Transition options for Drawable loads; adds nothing to the base class.
 */
public final class DrawableTransitionOptions extends BaseTransitionOptions<DrawableTransitionOptions, Drawable> {}
