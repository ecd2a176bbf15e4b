package c.c.a.a;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.flexbox.FlexboxLayout;

/**
 * Rebuilds FlexboxLayout.LayoutParams from a Parcel and creates typed arrays for them.
 */
public final class f implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return FlexboxLayout.LayoutParams.CREATOR.createFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new FlexboxLayout.LayoutParams[size];
    }
}
