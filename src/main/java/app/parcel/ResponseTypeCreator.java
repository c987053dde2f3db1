/*
 * Rebuilds a ResponseTypeParcel from a single string read off the parcel, using
 * ResponseTypeParcel.fromString.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for class "ResponseTypeParcel".
 */
final class ResponseTypeCreator implements Parcelable.Creator {

    private static ResponseTypeParcel readFromParcel(Parcel parcel) {
        String value = parcel.readString();
        try {
            return ResponseTypeParcel.fromString(value);
        } catch (ResponseTypeParcel.UnsupportedTypeException e) {
            // createFromParcel overrides a method that declares no checked exceptions, so the
            // checked exception is wrapped here. Any string that fromString rejects makes the
            // whole unparceling throw.
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ResponseTypeParcel[size];
    }
}
