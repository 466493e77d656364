package unnamed;

import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollUtils {

    /**
     * Get the scroll offset of a view. Only works with ListView, RecyclerView widgets, and ScrollView.
     * @param view The view from which the scroll offset will be calculated.
     * @param fromTop If true, the scroll offset returned will be the offset from the top of the list. If false, the scroll offset returned will be the offset to the bottom of the list.
     * @return The scroll offset.
     */
    public int getScrollOffset(View view, boolean fromTop) {
        // Returns 0 for null, for view types other than these, for empty lists and for lists
        // without an adapter.
        if (view == null) {
            return 0;
        }

        if (view instanceof ScrollView) {
            ScrollView s = ((ScrollView) view);
            if (fromTop) {
                return s.getScrollY();
            } else {
                // Distance left to the end, for example child bottom 2000, height 800, scrollY 500
                // gives 700.
                return s.getChildAt(0).getBottom() - (s.getHeight() + s.getScrollY());
            }
        } else if (view instanceof ListView) {
            ListView l = ((ListView) view);
            if (l.getChildCount() > 0 && l.getAdapter() == null) {
                return 0;
            } else if (l.getChildCount() > 0 && l.getAdapter() != null) {
                if (fromTop) {
                    View v = l.getChildAt(0);
                    // Treats every row as tall as the first visible one, for example position 3,
                    // height 100, top -20 gives 320.
                    return (l.getFirstVisiblePosition()) * v.getHeight() - v.getTop();
                } else {
                    View v = l.getChildAt(l.getChildCount() - 1);
                    // Rows after the last visible one, times that row's height, plus the part of
                    // that row below the list's bottom.
                    return (l.getAdapter().getCount() - l.getLastVisiblePosition() - 1) * v.getHeight() + v.getBottom() - l.getHeight();
                }
            }
        } else if (view instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) view;
            if (r.getChildCount() > 0) {
                RecyclerView.LayoutManager layoutManager = r.getLayoutManager();

                if (r.getAdapter() == null) {
                    return 0;
                } else {
                    if (fromTop) {
                        View v = r.getChildAt(0);
                        // Estimated from the first child's layout position, in the same way as the
                        // ListView branch.
                        return (r.getChildLayoutPosition(v)) * layoutManager.getDecoratedMeasuredHeight(v) - layoutManager.getDecoratedTop(v);
                    } else {
                        View v = r.getChildAt(r.getChildCount() - 1);
                        // Rows after the last visible one, as in the ListView branch.
                        return (r.getAdapter().getItemCount() - r.getChildLayoutPosition(v) - 1) * layoutManager.getDecoratedMeasuredHeight(v) + layoutManager.getDecoratedBottom(v) - r.getHeight();
                    }
                }
            }
        }

        return 0;
    }
}
