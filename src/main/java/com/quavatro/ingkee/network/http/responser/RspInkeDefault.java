/*
 * Generic parser that maps the whole response text to an instance of the class given at
 * construction and keeps it in resultEntity.
 */
package com.quavatro.ingkee.network.http.responser;

import com.quavatro.ingkee.json.Jsons;

import org.json.JSONObject;

/**
 * <b>类描述：</b>默认返回解析
 */
public class RspInkeDefault<E> extends BaseInkeResponser {
    public final static String TAG = RspInkeDefault.class.getSimpleName();

    /**
     * 需要解析的实体
     */
    public Class<E> mEntityClass;

    /**
     * 解析结果
     */
    public E resultEntity;

    public RspInkeDefault(Class<E> entityClass) {
        mEntityClass = entityClass;
    }

    public E getResultEntity() {
        return resultEntity;
    }

    @Override
    public boolean parserBody(String result, JSONObject jsonObject) {
        // Parses the raw string, not the JSONObject. A null from Jsons.parseJson makes parserBody
        // report failure.
        resultEntity = Jsons.parseJson(result, mEntityClass);

        return null != resultEntity;
    }
}
