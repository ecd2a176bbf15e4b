package app.flexbox;

import android.view.View;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Each edge only ever widens, so left, top, right and bottom end up as the smallest box covering
 * every view passed to updatePositionFromView.
 */
public class FlexLine {

    public int mainSize;

    public int dividerLengthInMainSize;

    public int crossSize;

    public int itemCount;

    public int goneItemCount;

    public float totalFlexGrow;

    public float totalFlexShrink;

    public int maxBaseline;

    public int sumCrossSizeBefore;

    public int firstIndex;

    public int lastIndex;

    /**
     * Start at the extreme values so the first call to updatePositionFromView replaces them
     * outright.
     */
    public int left = Integer.MAX_VALUE;
    public int top = Integer.MAX_VALUE;
    public int right = Integer.MIN_VALUE;
    public int bottom = Integer.MIN_VALUE;

    public List<Integer> indicesAlignSelfStretch;

    public FlexLine() {
        indicesAlignSelfStretch = new ArrayList<>();
    }

    /**
     * Extend the bounds per item
     */
    public void updatePositionFromView(View view, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) view.getLayoutParams();
        left = Math.min(left, view.getLeft() - layoutParams.leftMargin - paddingLeft);
        top = Math.min(top, view.getTop() - layoutParams.topMargin - paddingTop);
        right = Math.max(right, view.getRight() + layoutParams.rightMargin + paddingRight);
        bottom = Math.max(bottom, view.getBottom() + layoutParams.bottomMargin + paddingBottom);
    }

    /**
     * Difference of itemCount and goneItemCount.
     */
    public int getItemCountNotGone() {
        return itemCount - goneItemCount;
    }
}
