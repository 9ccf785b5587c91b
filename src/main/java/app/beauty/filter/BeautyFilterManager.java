/*
 * Keeps one shared set of face-beauty and reshape levels and pushes them to a GL video filter
 * supplied through a VideoFilterFactory that is registered with the live-room plugin. init must
 * run before any setter, since every setter dereferences filterFactory. Each setter stores its
 * value first and then sends a small JSON message holding only that key plus resource paths, so
 * values set while the factory has no GL filter yet are kept and can be sent later through
 * applyAllLevels. Material paths travel separately under their own code, with the last material
 * JSON remembered for the clear case.
 */
package app.beauty.filter;

import android.content.Context;

import com.talrivan.beauty.filter.VideoFilterFactory;
import com.talrivan.beauty.filter.VideoFilterGLTex2D;
import com.zego.zegoliveroomplugin.ZegoLiveRoomPlugin;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyFilterManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * before the constructor's field writes are visible.
     */
    public static volatile BeautyFilterManager instance;

    public VideoFilterFactory filterFactory;

    public float filterLevel = 0.0f;
    public float smoothLevel = 0.0f;
    public float whiteLevel = 0.0f;
    public float pinkLevel = 0.0f;
    public float reddenLevel = 0.0f;
    public float faceThinLevel = 0.0f;
    public float eyeEnlargeLevel = 0.0f;
    public float foreheadLevel = 0.0f;
    public float noseThinLevel = 0.0f;
    /**
     * Mouth and chin start at 0.5 while the other levels start at 0; resetAll restores these same
     * defaults.
     */
    public float mouthLevel = 0.5f;
    public float faceLittleLevel = 0.0f;
    public float chinLevel = 0.5f;
    public float faceNarrowLevel = 0.0f;
    public float cheekLevel = 0.0f;
    public float jawLevel = 0.0f;

    public boolean reshapeEnabled = true;
    public Context context = null;
    // Last material JSON sent to the filter; sent again when the path is cleared
    public String pendingMaterialJson = null;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static BeautyFilterManager getInstance() {
        if(instance == null)
        {
            synchronized (BeautyFilterManager.class)
            {
                if (instance == null) {
                    instance = new BeautyFilterManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context)
    {
        this.context = context;
        // Replaces any earlier factory; the new one is registered with the plugin immediately, so
        // later setters talk to its GL filter.
        filterFactory = new VideoFilterFactory(context);
        applyFilterFactory(filterFactory);
    }

    /**
     * Rewrites every field to its declared default and then resends them all, so the filter ends
     * up matching the fields rather than keeping old values.
     */
    public void resetAll()
    {
        filterLevel = 0.0f;
        smoothLevel = 0.0f;
        whiteLevel = 0.0f;
        pinkLevel = 0.0f;
        reddenLevel = 0.0f;
        faceThinLevel = 0.0f;
        eyeEnlargeLevel = 0.0f;
        foreheadLevel = 0.0f;
        noseThinLevel = 0.0f;
        mouthLevel = 0.5f;
        faceLittleLevel = 0.0f;
        chinLevel = 0.5f;
        faceNarrowLevel = 0.0f;
        cheekLevel = 0.0f;
        jawLevel = 0.0f;
        applyAllLevels();
    }

    public BeautyFilterManager setFilterLevel(float level) {
        filterLevel = level;
        applyParam("beauty_filter", level);
        return this;
    }
    public BeautyFilterManager setSmoothLevel(float level) {
        smoothLevel = level;
        applyParam("beauty_smooth", level);
        return this;
    }
    public BeautyFilterManager setWhiteLevel(float level) {
        whiteLevel = level;
        applyParam("beauty_white", level);
        return this;
    }
    public BeautyFilterManager setPinkLevel(float level) {
        pinkLevel = level;
        applyParam("beauty_pink", level);
        return this;
    }
    public BeautyFilterManager setReddenLevel(float level) {
        reddenLevel = level;
        applyParam("beauty_redden", level);
        return this;
    }

    public BeautyFilterManager setFaceThinLevel(float level) {
        faceThinLevel = level;
        applyParam("reshape_facethin", level);
        return this;
    }

    public BeautyFilterManager setEyeEnlargeLevel(float level) {
        eyeEnlargeLevel = level;
        applyParam("reshape_eyeenlarge", level);
        return this;
    }

    public BeautyFilterManager setForeheadLevel(float level) {
        foreheadLevel = level;
        applyParam("reshape_forehead", level);
        return this;
    }
    public BeautyFilterManager setNoseThinLevel(float level) {
        noseThinLevel = level;
        applyParam("reshape_nosethin", level);
        return this;
    }
    public BeautyFilterManager setMouthLevel(float level) {
        mouthLevel = level;
        applyParam("reshape_mouth", level);
        return this;
    }
    public BeautyFilterManager setFaceLittleLevel(float level) {
        faceLittleLevel = level;
        applyParam("reshape_facelittle", level);
        return this;
    }
    public BeautyFilterManager setChinLevel(float level) {
        chinLevel = level;
        applyParam("reshape_chin", level);
        return this;
    }
    public BeautyFilterManager setFaceNarrowLevel(float level) {
        faceNarrowLevel = level;
        applyParam("reshape_facenarrow", level);
        return this;
    }
    public BeautyFilterManager setCheekLevel(float level) {
        cheekLevel = level;
        applyParam("reshape_cheek", level);
        return this;
    }
    public BeautyFilterManager setJawLevel(float level) {
        jawLevel = level;
        applyParam("reshape_jaw", level);
        return this;
    }

    public final void applyFilterFactory(VideoFilterFactory filterFactory) {
        ZegoLiveRoomPlugin.setExternalVideoFilterFactory(filterFactory);
    }

    /**
     * Resends each stored value through its own setter, one message per level, 15 in all; used to
     * push values that were stored while no GL filter existed.
     */
    public void applyAllLevels()
    {

        setFilterLevel(filterLevel);
        setSmoothLevel(smoothLevel);
        setWhiteLevel(whiteLevel);
        setPinkLevel(pinkLevel);
        setReddenLevel(reddenLevel);
        setFaceThinLevel(faceThinLevel);
        setEyeEnlargeLevel(eyeEnlargeLevel);
        setForeheadLevel(foreheadLevel);
        setNoseThinLevel(noseThinLevel);
        setMouthLevel(mouthLevel);
        setFaceLittleLevel(faceLittleLevel);

        setChinLevel(chinLevel);
        setFaceNarrowLevel(faceNarrowLevel);
        setCheekLevel(cheekLevel);
        setJawLevel(jawLevel);
    }

    public final void applyParam(String param, float level)
    {
        // When the factory has no GL filter yet, nothing is sent, but the caller's setter has
        // already stored the level.
        VideoFilterGLTex2D instance = filterFactory.getGlFilter();
        if(instance != null) {
            JSONObject jsonObject = null;
            try {

                String externalDir = VideoFilterGLTex2D.getExternalDir(context);
                jsonObject = new JSONObject();
                jsonObject.put("resource_path", externalDir);
                jsonObject.put("temp_path", externalDir);
                // For example, an external dir of "/x" gives "/x/face_white.png" on Android, where
                // the separator is "/".
                jsonObject.put("white_path", externalDir + File.separator + "face_white.png");

                // Only the one named level goes in each message, next to the three paths. A NaN or
                // infinite level makes org.json throw here, so that message is dropped and only
                // the stack trace is printed.
                jsonObject.put(param, level);
                instance.applyParams(4003, true, jsonObject.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public BeautyFilterManager setReshapeEnabled(boolean enabled)
    {
        // The flag is stored even when no GL filter exists and is not resent by applyAllLevels.
        this.reshapeEnabled = enabled;
        VideoFilterGLTex2D instance = filterFactory.getGlFilter();
        if(instance != null) {
            JSONObject jsonObject = null;
            try {
                String externalDir = VideoFilterGLTex2D.getExternalDir(context);
                jsonObject = new JSONObject();
                jsonObject.put("resource_path", externalDir);
                jsonObject.put("temp_path", externalDir);
                jsonObject.put("white_path", externalDir + File.separator + "face_white.png");

                // The flag travels twice: as 1 or 0 inside the JSON and as the boolean argument of
                // applyParams.
                jsonObject.put("reshape_enable", reshapeEnabled ? 1 : 0);

                instance.applyParams(4003, reshapeEnabled, jsonObject.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public BeautyFilterManager setMaterialPath(String path)
    {
        JSONObject jsonObject = null;
        VideoFilterGLTex2D instance = filterFactory.getGlFilter();
        if(instance != null) {
            // A null or empty path counts as a clear. It sends the remembered JSON, or an empty
            // string if none is remembered, and then forgets it, so a second clear in a row sends
            // the empty string.
            if(path == null || path.isEmpty()) {
                instance.applyParams(5003, true, pendingMaterialJson == null ? "" : pendingMaterialJson);
                pendingMaterialJson = null;
            }
            else {
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("path", path);

                    // Remembered before sending, so a later clear can send it again; with no GL
                    // filter present this branch never runs and the previous value stays.
                    pendingMaterialJson = jsonObject.toString();


                    instance.applyParams(5003, true, pendingMaterialJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return this;
    }
}
