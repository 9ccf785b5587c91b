package cn.zenbedex.android.core.deviceinfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ScrollEvent extends BaseCollector {

    public ScrollEvent(EventRecorder entry, int distance, int direction, int type, int posX,int posY, int preSure) {
        super(entry);
        mEntry = entry;
        mDistance = distance;
        mDirection = direction;
        mDirectionCode = type;
        mDirectionEdge = posX;
        mTs1 = posY;
        mTs = preSure;
    }

    @Override
    public JSONObject collect() {
        JSONObject jsonObject = new JSONObject();
        try {
            if(mDistance != -1){
                jsonObject.put(EventRecorder.decryptString("", 30),mDistance);
            }
            if(mDirection != Integer.MAX_VALUE){
                jsonObject.put(EventRecorder.decryptString("", 41),mDirection);
            }
            if(mDirectionCode != Integer.MAX_VALUE){
                jsonObject.put(EventRecorder.decryptString("", 84),mDirectionCode);
            }
            if(mDirectionEdge != 0){
                jsonObject.put(EventRecorder.decryptString("", 116),mDirectionEdge);
            }
            if(mTs != Integer.MIN_VALUE){
                jsonObject.put(EventRecorder.decryptString("", 24),mTs);
            }
            jsonObject.put(EventRecorder.decryptString("", 109), EventRecorder.decryptString("", 56));
        } catch (JSONException e) {
            return null;
        }
        return jsonObject;
    }

    public final EventRecorder mEntry;
    public int mDistance;
    public int mDirection;
    public int mDirectionCode;
    public int mDirectionEdge;
    public int mTs1;
    public int mTs;
}
