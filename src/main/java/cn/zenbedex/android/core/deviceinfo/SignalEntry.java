package cn.zenbedex.android.core.deviceinfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LTE基站: mnc, tac, ci, earfcn, pci, dbm
 */
public class SignalEntry extends BaseCollector {

    public SignalEntry(EventRecorder entry, int mnc, int tac, int ci, int earfcn, int pci, int dbm) {
        super(entry);
        mMnc = mnc;
        mTac = tac;
        mCi = ci;
        mEarfcn = earfcn;
        mPci = pci;
        mDbm = dbm;
    }

    @Override
    public JSONObject collect() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (mMnc != -1) {
                jsonObject.put("mnc", mMnc);
            }
            jsonObject.put("tac", mTac);
            jsonObject.put("ci", mCi);
            if (mEarfcn != 0) {
                jsonObject.put("earfcn", mEarfcn);
            }
            if (mPci != 0) {
                jsonObject.put("pci", mPci);
            }
            if (mDbm != Integer.MIN_VALUE) {
                jsonObject.put("dbm", mDbm);
            }
            jsonObject.put("type", "lte");
        } catch (JSONException e) {
            return null;
        }
        return jsonObject;
    }

    public int mMnc;
    public int mTac;
    public int mCi;
    public int mEarfcn;
    public int mPci;
    public int mDbm;
}
