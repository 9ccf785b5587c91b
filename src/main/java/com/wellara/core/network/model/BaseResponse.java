/*
 * Holds the target class for a response and fills resultEntity by parsing JSON text into it with
 * Jsons.
 */
package com.wellara.core.network.model;

import com.quavatro.ingkee.json.Jsons;

import org.json.JSONObject;

public class BaseResponse<E> {
    public Class<E> mEntityClass;
    public E resultEntity;
    public BaseResponse(Class<E> entityClass) {
        mEntityClass = entityClass;
    }
    /**
     * Returns false when parsing yields null, leaving resultEntity null.
     */
    public boolean parserBody(final String jsonData, final JSONObject mJsonObject) {
        resultEntity  = Jsons.parseJson(jsonData, mEntityClass);
        return (resultEntity != null);

    }


    public E getResultEntity() {
        return resultEntity;
    }
}
