package c.c.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        parcel.setDataPosition(0);

        FlexboxLayout.LayoutParams back = (FlexboxLayout.LayoutParams) new f().createFromParcel(parcel);
        assertEquals(30, back.width);
        assertEquals(40, back.height);
        assertEquals(2f, back.getFlexGrow(), 0f);
        assertEquals(0.5f, back.getFlexShrink(), 0f);
        assertEquals(0.25f, back.getFlexBasisPercent(), 0f);
        assertEquals(3, back.getOrder());

        Object[] array = new f().newArray(4);
        assertTrue(array instanceof FlexboxLayout.LayoutParams[]);
        assertEquals(4, array.length);
    }

    @Test
    public void boxHoldsBothViewsWithMarginsAndPaddingAndCountsItemsNotGone() {
        FlexboxLayout layout = new FlexboxLayout(RuntimeEnvironment.getApplication());
        View[] views = {new View(layout.getContext()), new View(layout.getContext())};
        for (View view : views) {
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(10, 10 * layout.getChildCount() + 10);
            params.setMargins(2, 2, 2, 2);
            layout.addView(view, params);
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);

        c_2 box = new c_2();
        for (View view : views) box.a(view, 1, 1, 1, 1);
        assertEquals(-1, box.a);
        assertEquals(-1, box.b);
        assertEquals(29, box.c);
        assertEquals(25, box.d);

        box.h = 3;
        box.i = 1;
        assertEquals(2, box.a());
    }
}
