/*
 * Runs the set ViewPager2.PageTransformer over every child view the LinearLayoutManager holds each
 * time a page scroll is reported; with no transformer set, scrolling leaves views untouched.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import java.util.Locale;

/**
 * 페이지 스크롤 시 LayoutManager의 각 자식 뷰에 PageTransformer를 적용하는 콜백
 */
public final class PageTransformerCallback extends ViewPager2.OnPageChangeCallback {

    public final LinearLayoutManager layoutManager;

    public ViewPager2.PageTransformer pageTransformer;

    public PageTransformerCallback(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public ViewPager2.PageTransformer getPageTransformer() {
        return pageTransformer;
    }

    public void setPageTransformer(ViewPager2.PageTransformer transformer) {
        this.pageTransformer = transformer;
    }

    @Override
    public void onPageSelected(int position) {
    }

    /**
     * {@link ViewPager2.OnPageChangeCallback}를 구현합니다.
     *
     * 현재 포지션과 오프셋을 기준으로 각 자식 뷰의 상대 위치를 계산해 변환을 적용합니다.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageTransformer == null) return;
        final float viewOffset = -positionOffset;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            final View view = layoutManager.getChildAt(i);
            if (view == null) {
                // A null child means the child count and the children disagree; the loop throws
                // instead of passing null to transformPage.
                throw new IllegalStateException(String.format(Locale.US,
                        "LayoutManager returned a null child at pos %d/%d while transforming pages",
                        i, layoutManager.getChildCount()));
            }
            final int currPos = layoutManager.getPosition(view);
            // The offset is the child's page distance from the scroll point: with position 3 and
            // positionOffset 0.25, the child at adapter position 4 gets -0.25 + 1 = 0.75 and the
            // one at 3 gets -0.25.
            final float childOffset = viewOffset + (currPos - position);
            pageTransformer.transformPage(view, childOffset);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
