package cn.zenbedex.android.core.deviceinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TapEvent extends BaseCollector {

    public TapEvent(EventRecorder entry,int pointId, int timeStamp, int type, int posX, int posY, int preSure) {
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
                jsonObject.put(EventRecorder.decryptString("", 108),mId);
            }
            jsonObject.put(EventRecorder.decryptString("", 14),mTimeStamp);
            jsonObject.put(EventRecorder.decryptString("", 125),mType);
            if(mPosX != 0){
                jsonObject.put(EventRecorder.decryptString("", 15),mPosX);
            }
            if(mPosY != 0){
                jsonObject.put(EventRecorder.decryptString("", 117),mPosY);
            }
            if(mPreSure != Integer.MIN_VALUE){
                jsonObject.put(EventRecorder.decryptString("", 96),mPreSure);
            }
            jsonObject.put(EventRecorder.decryptString("", 88), EventRecorder.decryptString("", 108));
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
