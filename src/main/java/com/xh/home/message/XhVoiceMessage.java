/*
 * Chat message content for a voice clip, registered with the io.rong.imlib message framework under
 * tag XH:VcMsg. It carries an encoded audio string, local and remote URLs, a duration, an extra
 * string, the sender's nickname and avatar URLs, and a title name, all as nullable strings. encode
 * turns these ten fields into a UTF-8 JSON object. The byte-array constructor reads that JSON
 * back, passes the audio string to a Base64 file decoder and points localUrl at the new .amr path.
 * writeToParcel and the Parcel constructor move the same ten fields across Android parcels in one
 * fixed order, and CREATOR links that constructor to the Parcelable mechanism.
 */
package com.xh.home.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.sea_monster.common.ParcelUtils;
import com.xh.common.util.Base64Util;
import com.xh.home.util.FileUtil;
import com.xh.home.util.LogUtil;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 语音消息类型
 * 
 *
 */
@MessageTag(value = "XH:VcMsg", flag = 3)
public class XhVoiceMessage extends MessageContent {

    /**
     * Encoded audio string: encode sends it unchanged, and the byte constructor hands it to
     * Base64Util.decoderBase64File to produce the local file.
     */
    private String     content;

    /**
     * On a receiving device, the path of the .amr file produced by the byte constructor; the
     * sender's value is kept only if that step threw.
     */
    private String     localUrl;

    private String     voiceUrl;

    private String     duration; // 语音时长

    private String     extra;

    private String     userNickname;

    private String     userImgLarge;

    private String     userImgNormal;

    private String     userImgSmall;

    private String     titlename;

    @Override
    public String toString() {
        // Leaves out content, so the encoded audio string handed to the decoder never appears in
        // logged text.
        return "localUrl:" + localUrl + ",voiceUrl:" + voiceUrl + ",duration:" + duration + ",extra:" + extra
                + ",userNickname:" + userNickname + ",userImgLarge:" + userImgLarge + ",userImgNormal:" + userImgNormal
                + ",userImgSmall:" + userImgSmall + ",titlename:" + titlename;
    }

    /**
     * Reads the ten fields in the same order writeToParcel writes them; adding, removing or
     * reordering a field on one side without the other shifts every later value into the wrong
     * field.
     */
    public XhVoiceMessage(Parcel in) {
        setContent(ParcelUtils.readFromParcel(in));
        setLocalUrl(ParcelUtils.readFromParcel(in));
        setVoiceUrl(ParcelUtils.readFromParcel(in));
        setDuration(ParcelUtils.readFromParcel(in));
        setExtra(ParcelUtils.readFromParcel(in));
        setUserNickname(ParcelUtils.readFromParcel(in));
        setUserImgLarge(ParcelUtils.readFromParcel(in));
        setUserImgNormal(ParcelUtils.readFromParcel(in));
        setUserImgSmall(ParcelUtils.readFromParcel(in));
        setTitlename(ParcelUtils.readFromParcel(in));
    }

    public XhVoiceMessage() {
    }

    public XhVoiceMessage(byte[] data) {
        String jsonStr = null;

        try {
            // Decodes as UTF-8 to match the bytes produced by encode.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            LogUtil.e(e1.getMessage());
        }
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("content")) {
                setContent(jsonObj.getString("content"));
            }

            /* 将接收到的文件存储起来 */
            try {
                // A fresh name on each call keeps two received clips from sharing a file; for
                // example, a directory of /sdcard/voice and a generated name of abc give
                // /sdcard/voice/abc.amr.
                String targetPath = FileUtil.getLocalFileVoicePath() + "/" + FileUtil.createFileName() + ".amr";
                Base64Util.decoderBase64File(content, targetPath);
                // Runs only if the decoder returned without throwing, so a failed decode leaves
                // localUrl null in a newly built object and lets the payload's localUrl be used
                // instead.
                setLocalUrl(targetPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A localUrl carried in the payload is the sender's path: it is used only when no file
            // was written here.
            if (jsonObj.has("localUrl") && localUrl == null) {
                setLocalUrl(jsonObj.getString("localUrl"));
            }

            if (jsonObj.has("voiceUrl")) {
                setVoiceUrl(jsonObj.getString("voiceUrl"));
            }

            if (jsonObj.has("duration")) {
                setDuration(jsonObj.getString("duration"));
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
            // A parse failure or a failed getString is logged and ends reading: fields set before
            // it keep their values, and later fields stay null.
            Log.e("JSONException", e.getMessage());
        }

    }

    @Override
    public byte[] encode() {
        // org.json's put removes the key when the value is null, so null fields are left out of
        // the output; the byte constructor's has() checks then leave them null on the receiving
        // side.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("content", content);
            jsonObj.put("localUrl", localUrl);
            jsonObj.put("voiceUrl", voiceUrl);
            jsonObj.put("duration", duration);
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
            // UTF-8 here must match the charset the byte constructor uses to read the bytes back.
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, localUrl);
        ParcelUtils.writeToParcel(dest, voiceUrl);
        ParcelUtils.writeToParcel(dest, duration);
        ParcelUtils.writeToParcel(dest, extra);
        ParcelUtils.writeToParcel(dest, userNickname);
        ParcelUtils.writeToParcel(dest, userImgLarge);
        ParcelUtils.writeToParcel(dest, userImgNormal);
        ParcelUtils.writeToParcel(dest, userImgSmall);
        ParcelUtils.writeToParcel(dest, titlename);
    }

    /**
     * Android finds this static field by name to rebuild the message from a parcel;
     * createFromParcel goes through the Parcel constructor, so its read order applies.
     */
    public static final Parcelable.Creator<XhVoiceMessage> CREATOR = new Parcelable.Creator<XhVoiceMessage>() {

        @Override
        public XhVoiceMessage createFromParcel(Parcel source) {
            return new XhVoiceMessage(source);
        }

        @Override
        public XhVoiceMessage[] newArray(int size) {
            return new XhVoiceMessage[size];
        }

    };

    // ************************************* getter and setter
    // **********************************

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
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
