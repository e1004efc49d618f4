/*
 * Carries one item id and a quantity that Gson can read and that can pass through an Android
 * Parcel. SubscribeHelper receives lists of these from the subscription reward config and hands
 * them to the asset manager.
 */
package com.rennonix.aldazo.main.business.feature.finance.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.rennonix.aldazo.main.model.IGsonUnconfuse;

public class GoodsInfo implements IGsonUnconfuse, Parcelable {

    public String id;
    public int count;

    public GoodsInfo() {
    }

    public int getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads id and then count, the same order writeToParcel writes them. Changing one order
     * without the other would read the string and the int from the wrong positions.
     */
    public GoodsInfo(@NonNull Parcel in) {
        id = in.readString();
        count = in.readInt();
    }

    @NonNull
    public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>() {
        @NonNull
        @Override
        public GoodsInfo createFromParcel(@NonNull Parcel source) {
            return new GoodsInfo(source);
        }

        @NonNull
        @Override
        public GoodsInfo[] newArray(int size) {
            return new GoodsInfo[size];
        }
    };
}
