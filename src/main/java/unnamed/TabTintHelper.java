/*
 * Tints every tab icon of a TabLayout from one two-state color list, so the selected tab gets its
 * own color.
 */
package unnamed;

import android.content.res.ColorStateList;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.tabs.TabLayout;

public final class TabTintHelper {

    public static void applyTabIconTint(TabLayout tabLayout,
                                        int tintColor,
                                        int selectedTintColor) {
        // A null layout is a no-op.
        if (tabLayout == null) return;

        // ColorStateList uses the first state set that matches, so unselected tabs get tintColor
        // and selected tabs get selectedTintColor.
        final int[][] states = new int[][]{
                new int[]{-android.R.attr.state_selected},
                new int[]{android.R.attr.state_selected}
        };
        final int[] colors = new int[]{
                tintColor,
                selectedTintColor
        };
        final ColorStateList iconTint = new ColorStateList(states, colors);

        for (int index = 0; index < tabLayout.getTabCount(); index++) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            // Tabs without icons are skipped, and tabs or icons added after this call keep their
            // old tint, so call it once the icons are in place.
            if (tab != null && tab.getIcon() != null) {
                DrawableCompat.setTintList(tab.getIcon(), iconTint);
            }
        }
    }
}
