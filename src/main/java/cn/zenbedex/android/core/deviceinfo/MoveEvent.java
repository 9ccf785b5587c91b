package cn.zenbedex.android.core.deviceinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MoveEvent extends BaseCollector {

    public MoveEvent(EventRecorder entry,int pointId, int timeStamp, int type, int posX, int posY, int preSure) {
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
            jsonObject.put(EventRecorder.decryptString("", 13),mId);
            jsonObject.put(EventRecorder.decryptString("", 107),mTimeStamp);
            jsonObject.put(EventRecorder.decryptString("", 91),mType);
            if(mPosX != Integer.MAX_VALUE && mPosY != Integer.MAX_VALUE){
                jsonObject.put(EventRecorder.decryptString("", 45),mPosX);
                jsonObject.put(EventRecorder.decryptString("", 93),mPosY);
            }
            if(mPreSure != Integer.MIN_VALUE){
                jsonObject.put(EventRecorder.decryptString("", 83),mPreSure);
            }
            jsonObject.put(EventRecorder.decryptString("", 78), EventRecorder.decryptString("", 31));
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
