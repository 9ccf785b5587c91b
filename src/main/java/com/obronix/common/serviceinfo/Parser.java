/*
 * Converts between ServiceInfo JSON text and ServiceInfoModel with the shared Gson. parse folds
 * empty input and malformed JSON into one null result.
 */
package com.obronix.common.serviceinfo;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.obronix.common.baselibcomponent.utils.GsonManager;
import com.obronix.common.serviceinfo.model.ServiceInfoModel;

/**
 * ServiceInfo JSON 与模型的转换
 */
public class Parser {

    /**
     * 空或无法解析时返回 null
     */
    public static ServiceInfoModel parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Valid JSON that lacks fields still yields a model whose missing fields are null.
            return GsonManager.getInstance().fromJson(json, ServiceInfoModel.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(ServiceInfoModel model) {
        return GsonManager.getInstance().toJson(model);
    }
}
