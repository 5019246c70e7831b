/*
 * Carries an enabled flag and a tip string for a permission request, with chained setters, and can
 * be written to and rebuilt from a Parcel. An instance made through the builder constructor keeps
 * a back reference to that builder. One rebuilt from a Parcel has a null builder.
 */
package com.cretin.tools.fanpermission;

import android.os.Parcel;
import android.os.Parcelable;

public class FanPermissionConfig implements Parcelable {
    private boolean enabled;
    private String tip;

    public FanPermissionConfig(FanPermissionBuilder builder) {
        this.builder = builder;
    }

    public FanPermissionBuilder getBuilder() {
        return builder;
    }

    public String getTip() {
        return tip;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public FanPermissionConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public FanPermissionConfig setTip(String tip) {
        this.tip = tip;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Only the flag and the tip are parcelled; the builder is not.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as one byte, 1 or 0, with the tip after it; the Parcel constructor
        // must read them in this same order.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.tip);
    }

    private FanPermissionBuilder builder;

    protected FanPermissionConfig(Parcel in) {
        this.enabled = in.readByte() != 0;
        this.tip = in.readString();
    }

    public static final Creator<FanPermissionConfig> CREATOR = new Creator<FanPermissionConfig>() {
        @Override
        public FanPermissionConfig createFromParcel(Parcel source) {
            return new FanPermissionConfig(source);
        }

        @Override
        public FanPermissionConfig[] newArray(int size) {
            return new FanPermissionConfig[size];
        }
    };
}
