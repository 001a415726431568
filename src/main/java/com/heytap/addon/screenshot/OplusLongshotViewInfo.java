/*
 * Implements Parcelable by holding one of two long-shot view info objects: the oplus one when
 * ApiVersionChecker reports the Oplus API as available, the color one otherwise. Parceling is
 * delegated to whichever object is held. CREATOR reads through the Parcel constructor, which picks
 * the implementation by the same check, so the writing and reading sides must get the same answer
 * for the formats to match.
 */
package com.heytap.addon.screenshot;

import compat.ApiVersionChecker;

import android.os.Parcel;
import android.os.Parcelable;

import com.color.screenshot.ColorLongshotViewInfo;

public class OplusLongshotViewInfo implements Parcelable {

    /**
     * Only one of these two fields is set per instance. Each method re-runs the version check to
     * choose between them, so it relies on the check returning the result it gave at construction;
     * otherwise it reaches the null field.
     */
    private com.oplus.screenshot.OplusLongshotViewInfo oplusLongshotViewInfo;
    private ColorLongshotViewInfo colorLongshotViewInfo;

    /**
     * Return a new OplusLongshotViewInfo instance.
     */
    public OplusLongshotViewInfo() {
        if (ApiVersionChecker.isOplusApiAvailable()) {
		oplusLongshotViewInfo = new com.oplus.screenshot.OplusLongshotViewInfo();
	} else {
		colorLongshotViewInfo = new ColorLongshotViewInfo();
	}
    }

    public OplusLongshotViewInfo(Parcel parcel) {
        if (ApiVersionChecker.isOplusApiAvailable()) {
		oplusLongshotViewInfo = new com.oplus.screenshot.OplusLongshotViewInfo(parcel);
	} else {
		colorLongshotViewInfo = new ColorLongshotViewInfo(parcel);
	}
    }

    @Override
    public int describeContents() {
        if (ApiVersionChecker.isOplusApiAvailable()) {
	    return oplusLongshotViewInfo.describeContents();
	} else {
	    return colorLongshotViewInfo.describeContents();
	}
    }

    @Override
    public void writeToParcel(Parcel parcel, int n) {
        if (ApiVersionChecker.isOplusApiAvailable()) {
		oplusLongshotViewInfo.writeToParcel(parcel, n);
	} else {
		colorLongshotViewInfo.writeToParcel(parcel, n);
	}
    }  

    public static final Parcelable.Creator<OplusLongshotViewInfo> CREATOR
            = new Parcelable.Creator<OplusLongshotViewInfo>() {

        @Override
        public OplusLongshotViewInfo createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor so the inner object reads back the fields its
            // own writeToParcel wrote.
            return new OplusLongshotViewInfo(in);
        }

        @Override
        public OplusLongshotViewInfo[] newArray(int size) {
            return new OplusLongshotViewInfo[size];
        }
    };
}
