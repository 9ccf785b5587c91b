/*
 * Defines a custom chat message whose payload is one opaque string, jsonBody, plus the optional
 * sender info and mention info that every MessageContent may carry. encode and the byte[]
 * constructor are a pair: encode writes the keys "body", "user" and "mentionedInfo" into a UTF-8
 * JSON object, and the byte[] constructor reads the same keys back. writeToParcel and the Parcel
 * constructor are a second pair and must keep the same field order: body, then user info, then
 * mention info. CREATOR routes every Parcel rebuild through that constructor.
 */
package com.talrivan.cupid;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is what identifies this type on the wire, so changing it breaks decoding of
 * messages sent with the old value.
 */
@MessageTag(value = "MOON:SystemCtrlMsg", flag = MessageTag.NONE)
public class MoonSystemCtrlMessage extends MessageContent {
    /**
     * Sent as a JSON string value rather than a nested object, so any JSON it holds is escaped on
     * encode and never parsed here.
     */
    public String jsonBody;
    public static final String TAG = "MoonSystemCtrlMessage";
    public static MoonSystemCtrlMessage obtain(String body) {
        MoonSystemCtrlMessage message = new MoonSystemCtrlMessage();
        message.setJsonBody(body);
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("body", this.jsonBody);
            // User info and mention info are written only when set, so a message without them
            // decodes with both left null.
            if (this.getJSONUserInfo() != null) {
                json.putOpt("user", this.getJSONUserInfo());
            }

            if (this.getJsonMentionInfo() != null) {
                json.putOpt("mentionedInfo", this.getJsonMentionInfo());
            }
        } catch (JSONException e) {
            // If a put fails, the partly filled object is still encoded below.
            Log.e("MoonSystemCtrlMessage", "JSONException " + e.getMessage());
        }

        try {
            // UTF-8 matches the charset used by the byte[] constructor.
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getJsonBody() {
        return jsonBody;
    }

    @Override
    public List<String> getSearchableWord() {
        List<String> words = new ArrayList<>();
        // The whole raw body is the only search word; a null body yields a one-element list
        // holding null.
        words.add(jsonBody);
        return words;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    @Override
    public String toString() {
        return "MoonSystemCtrlMessage{" +
                "jsonBody='" + jsonBody + '\'' +
                '}';
    }

    public MoonSystemCtrlMessage() {
    }

    /**
     * Reads must follow the order used in writeToParcel, or fields get swapped or misread.
     */
    public MoonSystemCtrlMessage(Parcel in) {
        this.setJsonBody(ParcelUtils.readFromParcel(in));
        this.setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        this.setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));

    }

    public MoonSystemCtrlMessage(byte[] data) {

        String s = null;
        try {
            s = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject json = new JSONObject(s);
            // org.json drops a key whose value is null, so a null body is omitted by encode and
            // stays null here rather than becoming text.
            if (json.has("body")) {
                this.setJsonBody(json.optString("body"));
            }
            if (json.has("user")) {
                this.setUserInfo(this.parseJsonToUserInfo(json.getJSONObject("user")));
            }

            if (json.has("mentionedInfo")) {
                this.setMentionedInfo(this.parseJsonToMentionInfo(json.getJSONObject("mentionedInfo")));
            }
        } catch (JSONException e) {
            // On a parse error, fields already set before the failing key stay set.
            Log.e("MoonSystemCtrlMessage", "JSONException " + e.getMessage());
        }

    }

    public MoonSystemCtrlMessage(String jsonBody) {
        this.setJsonBody(jsonBody);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, this.getJsonBody());
        ParcelUtils.writeToParcel(dest, this.getUserInfo());
        ParcelUtils.writeToParcel(dest, this.getMentionedInfo());
    }

    /**
     * Rebuilds messages from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<MoonSystemCtrlMessage> CREATOR = new Parcelable.Creator<MoonSystemCtrlMessage>() {

        @Override
        public MoonSystemCtrlMessage createFromParcel(Parcel source) {
            return new MoonSystemCtrlMessage(source);
        }

        @Override
        public MoonSystemCtrlMessage[] newArray(int size) {
            return new MoonSystemCtrlMessage[size];

        }
    };
}
