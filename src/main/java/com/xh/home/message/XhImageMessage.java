/*
 * Defines a custom chat message type with the tag XH:ImgMsg, carrying a large and a small image
 * address plus the sender's nickname, avatar addresses and title. The same eight string fields
 * travel two ways. encode and the byte[] constructor turn them into and out of a UTF-8 JSON
 * object, while writeToParcel, the Parcel constructor and CREATOR move them through Android
 * parcels. The JSON keys must match between both JSON methods, and the field order must match
 * between both parcel methods.
 */
package com.xh.home.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.sea_monster.common.ParcelUtils;
import com.xh.home.util.LogUtil;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 图片消息类型
 * 
 *
 */
@MessageTag(value = "XH:ImgMsg", flag = 3)
public class XhImageMessage extends MessageContent {

    private String     imageUriLarge; // 大图地址

    private String     imageUriSmall; // 小图地址

    private String     extra;

    private String     userNickname;

    private String     userImgLarge;

    private String     userImgNormal;

    private String     userImgSmall;

    private String     titlename;

    @Override
    public String toString() {
        // Joins every field with its key for logging; a null field appears as the text null.
        return "imageUriLarge:" + imageUriLarge + ",imageUriSmall:" + imageUriSmall + ",extra:" + extra
                + ",userNickname:" + userNickname + ",userImgLarge:" + userImgLarge
                + ",userImgNormal:" + userImgNormal + ",userImgSmall:" + userImgSmall
                + ",titlename:" + titlename;
    }

    /**
     * Fields are read back in the order writeToParcel wrote them.
     */
    public XhImageMessage(Parcel in) {
        // Parcel strings carry no keys, so swapping two of these calls silently swaps two fields,
        // such as the large and small image addresses. A new field must be added at the same
        // position here and in writeToParcel.
        setImageUriLarge(ParcelUtils.readFromParcel(in));
        setImageUriSmall(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        setUserNickname(ParcelUtils.readFromParcel(in));
        setUserImgLarge(ParcelUtils.readFromParcel(in));
        setUserImgNormal(ParcelUtils.readFromParcel(in));
        setUserImgSmall(ParcelUtils.readFromParcel(in));
        setTitlename(ParcelUtils.readFromParcel(in));
    }

    /**
     * Starts with every field null, so an outgoing message can be filled through the setters
     * before encode.
     */
    public XhImageMessage() {
    }

    /**
     * Builds the message from a received JSON payload; any key that is absent leaves its field
     * null.
     */
    public XhImageMessage(byte[] data) {
        String jsonStr = null;

        try {
            // UTF-8 is a charset every Java platform must support, so this catch only satisfies
            // the checked exception.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            LogUtil.e(e1.getMessage());
        }
        try {
            // A payload that is not a JSON object ends in the catch below, and the message keeps
            // every field null.
            JSONObject jsonObj = new JSONObject(jsonStr);
            // Each key is copied only when present, so a payload missing some keys still decodes.
            // For example, one with only imageUriSmall leaves imageUriLarge null.
            if (jsonObj.has("imageUriLarge")) {
                // getString coerces non-string values, so a number arrives as its text.
                setImageUriLarge(jsonObj.getString("imageUriLarge"));
            }
            if (jsonObj.has("imageUriSmall")) {
                setImageUriSmall(jsonObj.getString("imageUriSmall"));
            }
            if (jsonObj.has("extra")) {
                setExtra(jsonObj.getString("extra"));
            }
            if (jsonObj.has("userNickname")) {
                setUserNickname(jsonObj.getString("userNickname"));
            }
            if (jsonObj.has("userImgLarge")) {
                setUserImgLarge(jsonObj.getString("userImgLarge"));
            }
            if (jsonObj.has("userImgNormal")) {
                setUserImgNormal(jsonObj.getString("userImgNormal"));
            }
            if (jsonObj.has("userImgSmall")) {
                setUserImgSmall(jsonObj.getString("userImgSmall"));
            }
            if (jsonObj.has("titlename")) {
                setTitlename(jsonObj.getString("titlename"));
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }
    }

    @Override
    public byte[] encode() {
        // JSONObject.put with a null value removes the key, so unset fields, for example a missing
        // large image, are left out of the JSON and decode back to null.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("imageUriLarge", imageUriLarge);
            jsonObj.put("imageUriSmall", imageUriSmall);
            jsonObj.put("extra", extra);
            jsonObj.put("userNickname", userNickname);
            jsonObj.put("userImgLarge", userImgLarge);
            jsonObj.put("userImgNormal", userImgNormal);
            jsonObj.put("userImgSmall", userImgSmall);
            jsonObj.put("titlename", titlename);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            // Uses the same charset the byte[] constructor decodes with; null is returned only if
            // this encoding throws.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout that the Parcel constructor reads back entry by entry.
        ParcelUtils.writeToParcel(dest, imageUriLarge);
        ParcelUtils.writeToParcel(dest, imageUriSmall);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, userNickname);
        ParcelUtils.writeToParcel(dest, userImgLarge);
        ParcelUtils.writeToParcel(dest, userImgNormal);
        ParcelUtils.writeToParcel(dest, userImgSmall);
        ParcelUtils.writeToParcel(dest, titlename);
    }

    /**
     * Android's Parcelable contract looks up this static CREATOR field to rebuild messages from a
     * parcel, here through the Parcel constructor.
     */
    public static final Parcelable.Creator<XhImageMessage> CREATOR = new Parcelable.Creator<XhImageMessage>() {

        @Override
        public XhImageMessage createFromParcel(Parcel source) {
            return new XhImageMessage(source);
        }

        @Override
        public XhImageMessage[] newArray(int size) {
            return new XhImageMessage[size];
        }

    };

    public String getImageUriLarge() {
        return imageUriLarge;
    }

    public void setImageUriLarge(String imageUriLarge) {
        this.imageUriLarge = imageUriLarge;
    }

    public String getImageUriSmall() {
        return imageUriSmall;
    }

    public void setImageUriSmall(String imageUriSmall) {
        this.imageUriSmall = imageUriSmall;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserImgLarge() {
        return userImgLarge;
    }

    public void setUserImgLarge(String userImgLarge) {
        this.userImgLarge = userImgLarge;
    }

    public String getUserImgNormal() {
        return userImgNormal;
    }

    public void setUserImgNormal(String userImgNormal) {
        this.userImgNormal = userImgNormal;
    }

    public String getUserImgSmall() {
        return userImgSmall;
    }

    public void setUserImgSmall(String userImgSmall) {
        this.userImgSmall = userImgSmall;
    }

    public String getTitlename() {
        return titlename;
    }

    public void setTitlename(String titlename) {
        this.titlename = titlename;
    }

}
