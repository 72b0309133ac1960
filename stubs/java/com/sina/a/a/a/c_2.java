// Stand-in for the Sina SDK parcelable that d creates: carries its values in a Bundle across a Parcel.
package com.sina.a.a.a;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class c_2 implements Parcelable {
	public static final Parcelable.Creator CREATOR = new d();
	final Bundle values;

	public c_2(Bundle values) {
		this.values = values;
	}

	c_2(Parcel parcel) {
		this.values = parcel.readBundle(c_2.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeBundle(values);
	}
}
