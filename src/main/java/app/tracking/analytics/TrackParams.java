/*
 * Turns a map of event fields sent over the plugin channel into one TrackData record and hands it
 * to the Tracker singleton. track drives the flow: it checks for a tracker and an eid, then
 * refills the shared static encodedParams from the same input. It next reads etype, isRealTime and
 * path, and removes those control keys from the caller's map in place. Finally it asks
 * buildTrackData for a pooled record and sends it. The helpers getParam, urlEncode and isTrue turn
 * loose map values into strings and flags, treating absent or null values as empty or false.
 */
package app.tracking.analytics;

import android.text.TextUtils;

import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackData;
import com.quavatro.inke.base.track.TrackDataPool;
import com.quavatro.inke.base.track.Tracker;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class TrackParams {

    /**
     * Shared by every call: buildCommonParams clears and refills it, and getEncodedParams hands
     * out this same instance, so a reader sees only the fields of the most recent event.
     */
    public static Map<String,String> encodedParams = new HashMap<>();


    /**
     * Null or empty input, and any encoding failure, give an empty string; otherwise form encoding
     * applies, so "a b&c" becomes "a+b%26c".
     */
    public static String urlEncode(String text){
        if (TextUtils.isEmpty(text)){
            return "";
        }
        try {
           return URLEncoder.encode(text,"UTF-8");
        } catch (Exception e) {
           return "";
        }
    }

    /**
     * 进行埋点操作
     * @param dataMap
     */
    public static void track(Map<String, ?> dataMap) {
        if (Tracker.getInstance() == null){
            return;
        }
        // The cast runs before the emptiness check, and a missing or empty eid drops the event
        // without any report.
        String eid = (String) dataMap.get("eid");
        if (TextUtils.isEmpty(eid)){
            //eid为空不上报
            return;
        }
        //组装common参数
        buildCommonParams(dataMap);
        //组装其它参数
        String etype =LogType.getName(LogType.Action);;
        // A missing or null etype keeps the Action default.
        if (dataMap.get("etype") != null){
            etype = (String) dataMap.get("etype");
        }
        // Only a String or Boolean that reads true in any letter case counts, so "TRUE" and
        // Boolean.TRUE give true while the number 1 gives false; the same rule applies to path.
        boolean isRealTime = false;
        if (dataMap.containsKey("isRealTime")){
            Object isRealTimeObj = dataMap.get("isRealTime");
            isRealTime = isTrue(isRealTimeObj);
        }
        boolean hasPath = false;
        if (dataMap.containsKey("path")){
            Object pathObj = dataMap.get("path");
            hasPath = isTrue(pathObj);
        }
        //移除key
        removeKeys(dataMap,"eid", "etype", "isRealTime", "path");
        //组装TrackData数据
        TrackData trackData = buildTrackData(eid, etype, hasPath, dataMap);
        // buildTrackData returns null when the record cannot be built, for example when seq is
        // absent, and the event is then dropped.
        if (trackData == null){
            return;
        }
        //埋点上报
        Tracker.getInstance().sendTrackData(trackData, isRealTime);
    }

    /**
     * Reads all seventeen common keys through getParam and urlEncode, so an absent key is stored
     * as an empty string rather than left out; clearing first drops keys left over from the
     * previous event.
     */
    public static void buildCommonParams(Map<String, ?> dataMap) {
        encodedParams.clear();

        encodedParams.put("cc", urlEncode(getParam(dataMap,"cc")));
        encodedParams.put("cv", urlEncode(getParam(dataMap,"cv")));
        encodedParams.put("evid", urlEncode(getParam(dataMap,"evid")));
        encodedParams.put("smid", urlEncode(getParam(dataMap,"smid")));
        encodedParams.put("oaid", urlEncode(getParam(dataMap,"oaid")));
        encodedParams.put("oaid_sm", urlEncode(getParam(dataMap,"oaid_sm")));
        encodedParams.put("aid", urlEncode(getParam(dataMap,"aid")));
        encodedParams.put("osversion", urlEncode(getParam(dataMap,"osversion")));
        encodedParams.put("meid", urlEncode(getParam(dataMap,"meid")));
        encodedParams.put("idfa", urlEncode(getParam(dataMap,"idfa")));
        encodedParams.put("idfv", urlEncode(getParam(dataMap,"idfv")));
        encodedParams.put("cpu", urlEncode(getParam(dataMap,"cpu")));
        encodedParams.put("ua", urlEncode(getParam(dataMap,"ua")));
        encodedParams.put("logid", urlEncode(getParam(dataMap,"logid")));
        encodedParams.put("atid", urlEncode(getParam(dataMap,"atid")));
        encodedParams.put("ongd", urlEncode(getParam(dataMap,"ongd")));
        encodedParams.put("location", urlEncode(getParam(dataMap,"location")));
    }

    public static Map<String, String> getEncodedParams() {
        return encodedParams;
    }

    /**
     * Null and absent keys both give an empty string; any other value goes through string
     * concatenation, so Integer 42 becomes "42".
     */
    public static String getParam(Map<String, ?> dataMap,String key){
        if (dataMap.containsKey(key)){
            if (dataMap.get(key) != null){
                return "" + dataMap.get(key);
            }
        }

        return "";
    }

    public static boolean isTrue(Object object){
        if (object instanceof String || object instanceof Boolean){
            String text = object.toString().toLowerCase();
            return "true".equals(text);
        }
        return false;
    }

    /**
     * remove keys
     *
     * @param map
     * @param keys
     */
    public static void removeKeys(Map<String, ?> map, String... keys) {
        // Null or empty varargs mean there is nothing to remove; keys that are not in the map are
        // ignored.
        if (keys == null || keys.length < 1) {
            return;
        }
        for (String key : keys) {
            map.remove(key);
        }
    }

    /**
     * 生成TrackData上报埋点
     *
     * @param eid
     * @param etype
     * @param hasPath
     * @param dataMap
     * @return
     */
    public static TrackData buildTrackData(String eid, String etype,
                                            boolean hasPath, Map<String, ?> dataMap) {

        // Takes a record from the pool rather than allocating one. info keeps the raw md_einfo
        // object, and seq must be present because calling toString on a missing value throws. Any
        // exception is logged and turned into a null result.
        try {
            TrackData td = TrackDataPool.obtainTrackData();
            td.info = dataMap.get("md_einfo");
            td.session = getParam(dataMap, "md_session");
            td.when = getParam(dataMap, "md_etime");
            td.mod = getParam(dataMap, "md_mod");
            td.eventId = eid;
            td.type = etype;
            td.seq = dataMap.get("seq").toString();
            td.logId = getParam(dataMap, "logid");
            td.path = "";
            td.userId = getParam(dataMap, "md_userid");
            td.chk = getParam(dataMap, "md_chk");
            return td;
        } catch (Exception e) {
            IKLog.w(e,"生成TrackData失败");
        }
        return null;
    }
}
