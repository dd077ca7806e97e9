/*
 * Defines a custom chat message type with the tag XH:TxtMsg, carrying the text plus the sender's
 * nickname, avatar addresses and title. The same seven string fields travel two ways. encode and
 * the byte[] constructor turn them into and out of a UTF-8 JSON object, while writeToParcel, the
 * Parcel constructor and CREATOR move them through Android parcels. The keys must match between
 * the JSON methods, and the order must match between the parcel methods.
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
 * 文本消息类型
 * 
 *
 */
@MessageTag(value = "XH:TxtMsg", flag = 3)
public class XhTextMessage extends MessageContent {

    private String     content;

    private String     extra;

    private String     userNickname;

    private String     userImgLarge;

    private String     userImgNormal;

    private String     userImgSmall;

    private String     titlename;

    @Override
    public String toString() {
        // Joins every field with its key for logging; a null field appears as the text null.
        return "content:" + content + ",extra:" + extra + ",userNickname:" + userNickname
                + ",userImgLarge:" + userImgLarge + ",userImgNormal:" + userImgNormal
                + ",userImgSmall:" + userImgSmall + ",titlename:" + titlename;
    }

    /**
     * Fields are read back in the order writeToParcel wrote them.
     */
    public XhTextMessage(Parcel in) {
        // Parcel strings carry no keys, so swapping two of these calls silently swaps two fields.
        // A new field must be added at the same position here and in writeToParcel.
        setContent(ParcelUtils.readFromParcel(in));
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
    public XhTextMessage() {
    }

    /**
     * Builds the message from a received JSON payload; any key that is absent leaves its field
     * null.
     */
    public XhTextMessage(byte[] data) {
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
            // Each key is copied only when present. For example, a payload with only content
            // leaves all sender fields null.
            if (jsonObj.has("content")) {
                setContent(jsonObj.getString("content"));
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
        // JSONObject.put with a null value removes the key, so unset fields are left out of the
        // JSON and decode back to null.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", content);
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
        ParcelUtils.writeToParcel(dest, content);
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
    public static final Parcelable.Creator<XhTextMessage> CREATOR = new Parcelable.Creator<XhTextMessage>() {

        @Override
        public XhTextMessage createFromParcel(Parcel source) {
            return new XhTextMessage(source);
        }

        @Override
        public XhTextMessage[] newArray(int size) {
            return new XhTextMessage[size];
        }

    };

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
