/*
 * Returns a new UnknownField and keeps none of the parcel's contents. Each header read before the
 * position reaches the bound from C5.a is passed to C5.h.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.C5;

/**
 * Parcelable creator for class "UnknownField".
 */
@com.google.android.gms.common.internal.a_2
public final class UnknownFieldCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Skip every field in the parcel.
        int parcelableLen = C5.a(parcel);
        while (parcel.dataPosition() < parcelableLen) {
            int field = parcel.readInt();
            C5.h(parcel, field);
        }

        // C5.g receives the same bound after the loop; newArray below returns an array of nulls of
        // the requested size.
        C5.g(parcel, parcelableLen);
        return new UnknownField();
    }

    @Override
    public final Object[] newArray(int size) {
        return new UnknownField[size];
    }
}
