/*
 * Parcelable.Creator for c_2: createFromParcel builds a new c_2 from the parcel, and newArray
 * returns a c_2 array of the given length with null slots.
 */
package com.sina.a.a.a;

import android.os.Parcel;
import android.os.Parcelable;

final class d implements Parcelable.Creator
{

    d()
    {
    }

    public c_2 a(Parcel parcel)
    {
        return new c_2(parcel);
    }

    public c_2[] a(int i)
    {
        return new c_2[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return a(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return a(i);
    }
}
