/*
 * Turns one cell record with mnc, lac, cid, arfcn, bsic and signal into a JSON object. lac and cid
 * are always written, the other fields are left out while they hold their sentinel, and a
 * JSONException returns null.
 */
package cn.zenbedex.android.core.deviceinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GsmCellEntry extends BaseCollector {

    public GsmCellEntry(EventRecorder entry,int mnc, int lac, int cid, int arfcn, int bsic, int signal) {
        super(entry);
        mEntry = entry;
        mMnc = mnc;
        mLac = lac;
        mCid = cid;
        mArfcn = arfcn;
        mBsic = bsic;
        mSignal = signal;
    }

    @Override
    public JSONObject collect() {
        JSONObject jsonObject = new JSONObject();
        try {
            // -1 means the mnc is unknown; 0 is treated as a real value here and is still written.
            if(mMnc != -1){
                jsonObject.put(EventRecorder.decryptString("", 108),mMnc);
            }
            jsonObject.put(EventRecorder.decryptString("", 14),mLac);
            jsonObject.put(EventRecorder.decryptString("", 125),mCid);
            // For arfcn and bsic the sentinel is 0, so a real value of 0 is dropped, e.g. arfcn 0
            // with bsic 5 writes only bsic.
            if(mArfcn != 0){
                jsonObject.put(EventRecorder.decryptString("", 15),mArfcn);
            }
            if(mBsic != 0){
                jsonObject.put(EventRecorder.decryptString("", 117),mBsic);
            }
            // Signal uses Integer.MIN_VALUE as its unknown marker, the same as the other cell
            // entries.
            if(mSignal != Integer.MIN_VALUE){
                jsonObject.put(EventRecorder.decryptString("", 96),mSignal);
            }
            jsonObject.put(EventRecorder.decryptString("", 88), EventRecorder.decryptString("", 108));
        } catch (JSONException e) {
            return null;
        }
        return jsonObject;
    }

    public final EventRecorder mEntry;
    public int mMnc;
    public int mLac;
    public int mCid;
    public int mArfcn;
    public int mBsic;
    public int mSignal;
}
