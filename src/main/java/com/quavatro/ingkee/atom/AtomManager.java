package com.quavatro.ingkee.atom;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 公共参数(atom). Issue 9 只写了长连接登录用到的成员, 待 issue 5 的 AtomManager 合入时以其为准.
 */
public class AtomManager {
    private static final AtomManager INSTANCE = new AtomManager();

    private final AtomModel atomModel = new AtomModel();

    public static AtomManager getInstance() {
        return INSTANCE;
    }

    public AtomModel getAtomModel() {
        return atomModel;
    }

    public static class AtomModel {
        public final Map<String, String> params = new ConcurrentHashMap<>();

        public HttpParams toHttpParams() {
            return new HttpParams(params);
        }
    }

    public static class HttpParams {
        public final Map<String, String> params;

        HttpParams(Map<String, String> params) {
            this.params = params;
        }

        public String toJson() {
            return new JSONObject(params).toString();
        }
    }
}
