/*
 * Holds one cell record's network, system and base station ids, position and signal, and turns
 * them into a JSON object in collect. The three ids are always written, while position and signal
 * are written only when they differ from their sentinels. A JSONException yields null instead of a
 * partly filled object.
 */
package cn.zenbedex.android.core.deviceinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CdmaCellEntry extends BaseCollector {

    public CdmaCellEntry(EventRecorder entry,int networkId, int systemId, int baseStationId, int latitude, int longitude, int signal) {
        super(entry);
        mEntry = entry;
        mNetworkId = networkId;
        mSystemId = systemId;
        mBaseStationId = baseStationId;
        mLatitude = latitude;
        mLongitude = longitude;
        mSignal = signal;
    }

    @Override
    public JSONObject collect() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EventRecorder.decryptString("", 13),mNetworkId);
            jsonObject.put(EventRecorder.decryptString("", 107),mSystemId);
            jsonObject.put(EventRecorder.decryptString("", 91),mBaseStationId);
            // Latitude and longitude are written as a pair: if either equals Integer.MAX_VALUE,
            // both are left out, e.g. latitude 300000 with longitude MAX_VALUE adds neither.
            if(mLatitude != Integer.MAX_VALUE && mLongitude != Integer.MAX_VALUE){
                jsonObject.put(EventRecorder.decryptString("", 45),mLatitude);
                jsonObject.put(EventRecorder.decryptString("", 93),mLongitude);
            }
            // Integer.MIN_VALUE marks an unknown signal; any other value, including 0 and negative
            // readings, is written.
            if(mSignal != Integer.MIN_VALUE){
                jsonObject.put(EventRecorder.decryptString("", 83),mSignal);
            }
            // Written unconditionally, so every non-null result carries this pair even when both
            // optional groups were dropped.
            jsonObject.put(EventRecorder.decryptString("", 78), EventRecorder.decryptString("", 31));
        } catch (JSONException e) {
            // Callers must handle null here, because the partly filled object is discarded.
            return null;
        }
        return jsonObject;
    }

    public final EventRecorder mEntry;
    public int mNetworkId;
    public int mSystemId;
    public int mBaseStationId;
    public int mLatitude;
    public int mLongitude;
    public int mSignal;
}
