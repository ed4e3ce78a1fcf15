/*
 * Carries one push notification's title, content, schema and large icon URL parsed from JSON, and
 * moves it between Android components as a Parcelable together with an optional bitmap.
 */
package com.vellefen.brand.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage implements Parcelable {
    public String title;
    public String content;
    public String schema;
    public String large_icon;
    public Bitmap largeBitmap;
    public String type;

    public PushMessage() {

    }

    /**
     * Throws JSONException when the string is not valid JSON.
     */
    public PushMessage(String content)throws JSONException {
        this(new JSONObject(content));
    }

    /**
     * Missing keys become "" rather than null; type is neither read here nor written to the
     * parcel.
     */
    public PushMessage(JSONObject jsonObject) {
        title = jsonObject.optString("title");
        content = jsonObject.optString("content");
        schema = jsonObject.optString("schema");
        large_icon = jsonObject.optString("large_icon");
    }

    public boolean isVellefenBrandUri() {
        // True only for a schema with the brand scheme prefix; an absent schema is "" and gives
        // false.
        return schema != null && schema.startsWith("weicobrand://");
    }

    public boolean isLargeIconUrlEmpty() {
        return TextUtils.isEmpty(large_icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(schema);
        dest.writeString(large_icon);
        // createFromParcel reads in this same order, four strings and then the bitmap, so the two
        // must change together.
        dest.writeParcelable(largeBitmap, 0);
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            PushMessage pm = new PushMessage();
            pm.title = in.readString();
            pm.content = in.readString();
            pm.schema = in.readString();
            pm.large_icon = in.readString();
            pm.largeBitmap = in.readParcelable(ClassLoader.getSystemClassLoader());
            return pm;
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
