/*
 * Hands the actual parcel reading to the library's LayoutParams.CREATOR, so fields come back in
 * the order writeToParcel wrote them; newArray only allocates, leaving every slot null.
 */
package app.flexbox;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.flexbox.FlexboxLayout;

/**
 * Rebuilds FlexboxLayout.LayoutParams from a Parcel and creates typed arrays for them.
 */
public final class LayoutParamsCreator implements Parcelable.Creator<FlexboxLayout.LayoutParams> {
    @Override
    public FlexboxLayout.LayoutParams createFromParcel(Parcel source) {
        return FlexboxLayout.LayoutParams.CREATOR.createFromParcel(source);
    }

    @Override
    public FlexboxLayout.LayoutParams[] newArray(int size) {
        return new FlexboxLayout.LayoutParams[size];
    }
}
