/*
 * Pulls a deep link out of an incoming push Intent and keeps it as a single pending value until
 * consumePendingLink takes it. extractFromIntent tries formats in a fixed order and stops at the
 * first that matches: vivo/Meizu message data, a rong URI with appData in its options JSON, an
 * isInkePush link extra, an appData extra, then a cupidDeepLink extra. JSON payloads go through
 * parsePushData, which stores the JPushModel data field. One instance is shared through the
 * holder, and a new link replaces any pending one not yet consumed.
 */
package app.cupid.plugin.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talrivan.cupid.push.JPushModel;
import com.quavatro.ingkee.logger.IKLog;

import io.rong.push.PushType;
import io.rong.push.notification.PushNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PushLinkExtractor {

    /**
     * Null when nothing is waiting; written by setPendingLink and cleared only by
     * consumePendingLink.
     */
    public String pendingLink;

    public PushLinkExtractor() {


    }

    public static PushLinkExtractor getInstance() {
        return PushLinkExtractor.PushLinkExtractorHolder.getInstance();
    }

    public static final class PushLinkExtractorHolder {
        public static final PushLinkExtractor INSTANCE = new PushLinkExtractor();

        public static PushLinkExtractor getInstance() {
            return INSTANCE;
        }

    }

    /**
     * Returns true once a format is recognised, even if parsing then stores nothing. For example,
     * a vivo intent whose pushData is not valid JSON returns true and leaves pendingLink as it
     * was. Every extra is logged first.
     */
    public boolean extractFromIntent(Intent intent) {
        IKLog.i("PushLinkExtractor", "extract: intent = " + intent.toString());
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            for (String key : bundle.keySet()) {
                IKLog.i("PushLinkExtractor", String.format("extract {key = %s, value = %s}", key, bundle.get(key)));
            }
        }
        String pushType = intent.getStringExtra("pushType");
        // Only vivo and Meizu push types are read from the message parcelable; any other pushType,
        // or a message without data, falls through to the checks below.
        if (!TextUtils.isEmpty(pushType) && (PushType.VIVO.getName().equals(pushType) || PushType.MEIZU.getName().equals(pushType))) {
            PushNotificationMessage message = intent.getParcelableExtra("message");
            if (message != null && !TextUtils.isEmpty(message.getPushData())) {
                parsePushData(message.getPushData());
                return true;
            }
        }

        if (extractRongLink(intent)) {
            return true;
        }

        // An isInkePush intent with an empty link falls through to the appData and cupidDeepLink
        // checks.
        if (intent.getBooleanExtra("isInkePush", false)) {
            String link = intent.getStringExtra("link");
            if (!TextUtils.isEmpty(link)) {
                setPendingLink(link);
                return true;
            }
        }

        String appData = intent.getStringExtra("appData");
        if (!TextUtils.isEmpty(appData)) {
            parsePushData(appData);
            return true;
        }
        String cupidDeepLink = intent.getStringExtra("cupidDeepLink");
        if (!TextUtils.isEmpty(cupidDeepLink)) {
            setLink(cupidDeepLink);
            return true;
        }
        return false;
    }

    /**
     * Parse failures are printed and swallowed. A null model or an empty data field leaves
     * pendingLink unchanged.
     */
    public void parsePushData(String appData) {
        try {
            JPushModel model = new Gson().fromJson(appData, JPushModel.class);
            if (model != null) {
                setPendingLink(model.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean extractRongLink(Intent intent) {
        if (intent != null && intent.getData() != null && !TextUtils.isEmpty(intent.getData().getScheme())
                && intent.getData().getScheme().equals("rong")
                && intent.getData().getQueryParameter("isFromPush") != null
                && intent.getData().getQueryParameter("isFromPush").equals("true")) {

            String content = intent.getStringExtra("options");
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has("appData")) {
                    parsePushData(jsonObject.getString("appData"));
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Null or empty links are dropped so they never erase a pending link.
     */
    public void setPendingLink(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        pendingLink = link;
    }

    public void setLink(String link) {
        setPendingLink(link);
    }

    /**
     * Hands the link out at most once; a second call returns null until a new link is set.
     */
    public String consumePendingLink() {
        String link = pendingLink;
        pendingLink = null;
        return link;
    }
}
