/*
 * Glide TransitionOptions typed for Drawable resources, with no members of its own.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.TransitionOptions;

public final class DrawableTransitionOptions extends TransitionOptions<DrawableTransitionOptions, Drawable> {}
