/*
 * Gives empty bodies to the down and up-or-cancel touch callbacks, so a subclass need only
 * implement onScrollChanged from ObservableScrollViewCallbacks.
 */
package unnamed;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;

/**
 * Scroll callbacks of an observable list for screens that only follow the scroll position.
 */
public abstract class ScrollCallbacks implements ObservableScrollViewCallbacks {

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }
}
