/*
 * Parcelable carrying an app's name and package. The parcel holds only those two strings, in that
 * order, so an unparcelled copy always has a null icon.
 */
package app.model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An installed launcher app. It travels to TouchService as the "add_app_key" extra; the icon is
 * not parcelled.
 */
public class AppInfo implements Parcelable {
    public String name;
    public Drawable icon;
    public String packageName;

    public AppInfo() {
    }

    /**
     * Must read in the same order that writeToParcel writes: name first, then packageName.
     */
    protected AppInfo(Parcel in) {
        name = in.readString();
        packageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(packageName);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no flags are reported.
        return 0;
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
