/*
 * Snapshot of common parameters taken at construction: uid from UserInfoPlugin and the version
 * name from PackageManager, plus the OS release and device model from Build. It converts to an
 * ordered string map or to a wrapper that renders JSON.
 */
package com.quavatro.ingkee.atom;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import io.flutter.plugins.UserInfoPlugin;

/**
 * 公共参数：uid、客户端版本、系统版本、机型
 */
public class AtomModel {
    public String uid = "";
    public String cv = "";
    public String osversion = Build.VERSION.RELEASE;
    public String ua = Build.MODEL;

    public AtomModel(Context context) {
        // With a null context, uid and cv stay as empty strings, while osversion and ua still hold
        // the Build values.
        if (context == null) {
            return;
        }
        uid = UserInfoPlugin.getUid(context);
        try {
            // An unknown package name leaves cv empty instead of failing construction.
            cv = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            cv = "";
        }
    }

    public Map<String, String> toNewMap() {
        // LinkedHashMap keeps iteration in the order uid, cv, osversion, ua.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("uid", uid);
        map.put("cv", cv);
        map.put("osversion", osversion);
        map.put("ua", ua);
        return map;
    }

    public HttpParams toHttpParams() {
        return new HttpParams(toNewMap());
    }

    public static class HttpParams {
        public final Map<String, String> params;

        public HttpParams(Map<String, String> params) {
            this.params = params;
        }

        public String toJson() {
            return new JSONObject(params).toString();
        }
    }
}
