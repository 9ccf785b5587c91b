/*
 * Turns one cell record into a JSON object. Unlike the other cell entries, lac and cid are
 * optional here too and are skipped when equal to Integer.MAX_VALUE. A JSONException returns null.
 */
package cn.zenbedex.android.core.deviceinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WcdmaCellEntry extends BaseCollector {

    public WcdmaCellEntry(EventRecorder entry, int mnc, int lac, int cid, int uarfcn,int psc, int signal) {
        super(entry);
        mEntry = entry;
        mMnc = mnc;
        mLac = lac;
        mCid = cid;
        mUarfcn = uarfcn;
        mPsc = psc;
        mSignal = signal;
    }

    @Override
    public JSONObject collect() {
        JSONObject jsonObject = new JSONObject();
        try {
            // An mnc of -1 means unknown and is left out.
            if(mMnc != -1){
                jsonObject.put(EventRecorder.decryptString("", 30),mMnc);
            }
            // MAX_VALUE marks an unavailable lac or cid, so a record with neither still yields a
            // valid object that holds just the remaining keys.
            if(mLac != Integer.MAX_VALUE){
                jsonObject.put(EventRecorder.decryptString("", 41),mLac);
            }
            if(mCid != Integer.MAX_VALUE){
                jsonObject.put(EventRecorder.decryptString("", 84),mCid);
            }
            // 0 means no uarfcn, e.g. uarfcn 0 with signal -85 writes the signal but not the
            // uarfcn.
            if(mUarfcn != 0){
                jsonObject.put(EventRecorder.decryptString("", 116),mUarfcn);
            }
            if(mSignal != Integer.MIN_VALUE){
                jsonObject.put(EventRecorder.decryptString("", 24),mSignal);
            }
            jsonObject.put(EventRecorder.decryptString("", 109), EventRecorder.decryptString("", 56));
        } catch (JSONException e) {
            return null;
        }
        return jsonObject;
    }

    public final EventRecorder mEntry;
    public int mMnc;
    public int mLac;
    public int mCid;
    public int mUarfcn;
    public int mPsc;
    public int mSignal;
}
