/*
 * Captures the component, data URI, extras and flags of an Intent so that it can be rebuilt later,
 * and writes them to a Parcel so they survive being passed along. The action, MIME type and
 * categories are not kept, so toIntent builds a new Intent from these four parts only.
 */
package net.zenvilia.mobile.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the parts of an Intent so that it can be rebuilt for a later redirect.
 */
public class RedirectInfo implements Parcelable {

    private final ComponentName component;
    private final Uri data;
    private final Bundle extras;
    private final int flags;

    public RedirectInfo(Intent srcIntent) {
        this.component = srcIntent.getComponent();
        this.data = srcIntent.getData();
        this.extras = srcIntent.getExtras();
        this.flags = srcIntent.getFlags();
    }

    public Intent toIntent() {
        Intent intent = new Intent();
        intent.setComponent(component);
        intent.setData(data);
        // getExtras returns null when the source Intent had no extras, so extras are copied only
        // when present.
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.setFlags(flags);
        return intent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The Parcel stores values by position only, so this write order must match the read order
        // in the Parcel constructor below.
        parcel.writeParcelable(component, 0);
        parcel.writeParcelable(data, 0);
        parcel.writeParcelable(extras, 0);
        parcel.writeInt(flags);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public RedirectInfo createFromParcel(Parcel parcel) {
            return new RedirectInfo(parcel);
        }

        @Override
        public RedirectInfo[] newArray(int capacity) {
            return new RedirectInfo[capacity];
        }
    };

    private RedirectInfo(Parcel parcel) {
        component = parcel.readParcelable(null);
        data = parcel.readParcelable(null);
        extras = parcel.readParcelable(null);
        flags = parcel.readInt();
    }
}
