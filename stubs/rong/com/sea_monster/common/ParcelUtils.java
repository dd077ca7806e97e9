// Stands in for the chat SDK's parcel helpers (com.sea_monster.common): nullable strings and lists.
package com.sea_monster.common;

import android.os.Parcel;

import java.util.List;

public class ParcelUtils {

    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }

    public static void writeToParcel(Parcel out, List<?> list) {
        out.writeList(list);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> readListFromParcel(Parcel in, Class<T> type) {
        return in.readArrayList(type.getClassLoader());
    }
}
