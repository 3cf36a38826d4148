/*
 * Rebuilds AppProcessInfo objects for the static CREATOR, leaving all field reading to the
 * package-private parcel constructor.
 */
package com.prinotix.tools.optimization.manager;

import android.os.Parcel;

final class AppProcessInfoCreator
    implements android.os.Parcelable.Creator
{

    AppProcessInfoCreator()
    {
    }

    public final Object createFromParcel(Parcel parcel)
    {
        return new AppProcessInfo(parcel);
    }

    public final Object[] newArray(int size)
    {
        return new AppProcessInfo[size];
    }
}
