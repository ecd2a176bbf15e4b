/*
 * Checks that LayoutParamsCreator restores LayoutParams written to a Parcel, and that FlexLine
 * grows its box around views placed by a real FlexboxLayout and counts items not gone.
 */
package app.flexbox;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.view.View;

import com.google.android.flexbox.FlexboxLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlexPiecesTest {
    @Test
    public void layoutParamsComeBackFromAParcel() {
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(30, 40);
        params.setFlexGrow(2f);
        params.setFlexShrink(0.5f);
        params.setFlexBasisPercent(0.25f);
        params.setOrder(3);
        Parcel parcel = Parcel.obtain();
        params.writeToParcel(parcel, 0);
        // The read position must be rewound to the start, or createFromParcel would read past the
        // written data.
        parcel.setDataPosition(0);

        FlexboxLayout.LayoutParams back = new LayoutParamsCreator().createFromParcel(parcel);
        assertEquals(30, back.width);
        assertEquals(40, back.height);
        assertEquals(2f, back.getFlexGrow(), 0f);
        assertEquals(0.5f, back.getFlexShrink(), 0f);
        assertEquals(0.25f, back.getFlexBasisPercent(), 0f);
        assertEquals(3, back.getOrder());

        assertEquals(4, new LayoutParamsCreator().newArray(4).length);
    }

    @Test
    public void boxHoldsBothViewsWithMarginsAndPaddingAndCountsItemsNotGone() {
        FlexboxLayout layout = new FlexboxLayout(RuntimeEnvironment.getApplication());
        View[] views = {new View(layout.getContext()), new View(layout.getContext())};
        for (View view : views) {
            // The height is computed before addView, so the child count is 0 and then 1, giving
            // heights 10 and 20.
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(10, 10 * layout.getChildCount() + 10);
            params.setMargins(2, 2, 2, 2);
            layout.addView(view, params);
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Layout must run so that getLeft, getRight and the rest hold real positions for FlexLine
        // to read.
        layout.layout(0, 0, 100, 100);

        FlexLine box = new FlexLine();
        for (View view : views) box.updatePositionFromView(view, 1, 1, 1, 1);
        // In a row the first view sits at x 2 after its margin, so left is 2 - 2 - 1; the second
        // spans x 16 to 26 and y 2 to 22, so right is 26 + 2 + 1 and bottom is 22 + 2 + 1.
        assertEquals(-1, box.left);
        assertEquals(-1, box.top);
        assertEquals(29, box.right);
        assertEquals(25, box.bottom);

        box.itemCount = 3;
        box.goneItemCount = 1;
        assertEquals(2, box.getItemCountNotGone());
    }
}
