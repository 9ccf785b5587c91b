package cn.zenbedex.android.core.deviceinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SignalEntry extends BaseCollector {

    public SignalEntry(EventRecorder entry,int pointId, int timeStamp, int type, int posX, int posY, int preSure) {
        super(entry);
        mEntry = entry;
        mId = pointId;
        mTimeStamp = timeStamp;
        mType = type;
        mPosX = posX;
        mPosY = posY;
        mPreSure = preSure;
    }

    @Override
    public JSONObject collect() {
        JSONObject jsonObject = new JSONObject();
        try {
            if(mId != -1){
                jsonObject.put(EventRecorder.decryptString("", 27),mId);
            }
            jsonObject.put(EventRecorder.decryptString("", 62),mTimeStamp);
            jsonObject.put(EventRecorder.decryptString("", 104),mType);
            if(mPosX != 0){
                jsonObject.put(EventRecorder.decryptString("", 49),mPosX);
            }
            if(mPosY != 0){
                jsonObject.put(EventRecorder.decryptString("", 71),mPosY);
            }
            if(mPreSure != Integer.MIN_VALUE){
                jsonObject.put(EventRecorder.decryptString("", 36),mPreSure);
            }
            jsonObject.put(EventRecorder.decryptString("", 120), EventRecorder.decryptString("", 53));
        } catch (JSONException e) {
            return null;
        }
        return jsonObject;
    }

    public final EventRecorder mEntry;
    public int mId;
    public int mTimeStamp;
    public int mType;
    public int mPosX;
    public int mPosY;
    public int mPreSure;
}
