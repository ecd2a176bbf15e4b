package c.c.a.a;

import android.view.View;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Each edge only ever widens, so a..d end up as the smallest box covering every view passed to
 * a(View, ...).
 */
public class c_2 {

    public int e;

    public int f;

    public int g;

    public int h;

    public int i;

    public float j;

    public float k;

    public int l;

    public int m;

    public int o;

    public int p;

    /**
     * Start at the extreme values so the first call to a(View, ...) replaces them outright.
     */
    public int a = Integer.MAX_VALUE;
    public int b = Integer.MAX_VALUE;
    public int c = Integer.MIN_VALUE;
    public int d = Integer.MIN_VALUE;

    public List<Integer> n;

    public c_2() {
        n = new ArrayList<>();
    }

    /**
     * Extend the bounds per item
     */
    public void a(View view, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) view.getLayoutParams();
        a = Math.min(a, view.getLeft() - layoutParams.leftMargin - paddingLeft);
        b = Math.min(b, view.getTop() - layoutParams.topMargin - paddingTop);
        c = Math.max(c, view.getRight() + layoutParams.rightMargin + paddingRight);
        d = Math.max(d, view.getBottom() + layoutParams.bottomMargin + paddingBottom);
    }

    /**
     * Difference of h and i.
     */
    public int a() {
        return h - i;
    }
}
