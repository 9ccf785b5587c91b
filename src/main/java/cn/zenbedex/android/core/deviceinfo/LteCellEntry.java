/*
 * Turns one cell record with mnc, tac, ci, earfcn, pci and signal into a JSON object. tac and ci
 * are always written, optional fields are left out at their sentinel, and a JSONException returns
 * null.
 */
package cn.zenbedex.android.core.deviceinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LteCellEntry extends BaseCollector {

    public LteCellEntry(EventRecorder entry,int mnc, int tac, int ci, int earfcn, int pci, int signal) {
        super(entry);
        mEntry = entry;
        mMnc = mnc;
        mTac = tac;
        mCi = ci;
        mEarfcn = earfcn;
        mPci = pci;
        mSignal = signal;
    }

    @Override
    public JSONObject collect() {
        JSONObject jsonObject = new JSONObject();
        try {
            // An mnc of -1 is treated as unknown and omitted.
            if(mMnc != -1){
                jsonObject.put(EventRecorder.decryptString("", 27),mMnc);
            }
            jsonObject.put(EventRecorder.decryptString("", 62),mTac);
            jsonObject.put(EventRecorder.decryptString("", 104),mCi);
            // earfcn and pci use 0 as the unset marker, so a real value of 0 is never sent.
            if(mEarfcn != 0){
                jsonObject.put(EventRecorder.decryptString("", 49),mEarfcn);
            }
            if(mPci != 0){
                jsonObject.put(EventRecorder.decryptString("", 71),mPci);
            }
            // A signal of Integer.MIN_VALUE is omitted; any other reading, negative ones included,
            // is written.
            if(mSignal != Integer.MIN_VALUE){
                jsonObject.put(EventRecorder.decryptString("", 36),mSignal);
            }
            // Written last and unconditionally, so every non-null result holds this pair even when
            // all optional fields were dropped.
            jsonObject.put(EventRecorder.decryptString("", 120), EventRecorder.decryptString("", 53));
        } catch (JSONException e) {
            return null;
        }
        return jsonObject;
    }

    public final EventRecorder mEntry;
    public int mMnc;
    public int mTac;
    public int mCi;
    public int mEarfcn;
    public int mPci;
    public int mSignal;
}
