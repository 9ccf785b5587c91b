/*
 * Base for HTTP response parsers: it holds the outcome of one response (success flag, error code
 * and message, cache flag, headers and request parameters) and defines the parsing steps that
 * subclasses fill in. parseHeader turns the raw text into a JSONObject and asks the subclass's
 * isSuccess(JSONObject) for the success flag, and parserBody then handles the body. The result
 * fields are public and mutable, so a parser instance carries the state of the last response it
 * parsed.
 */
package com.quavatro.ingkee.network.http.responser;

import okhttp3.Headers;

import android.text.TextUtils;

import com.quavatro.ingkee.network.http.param.IParamEntity;

import org.json.JSONObject;

public abstract class AbstractResponser implements Cloneable {

	public final static String TAG = AbstractResponser.class.getSimpleName();
	/**
	 * 接口调用成功，默认为false
	 */
	public boolean isSuccess = false;
	/**
	 * 返回错误码
	 */
	public int errorCode = -1;
	/**
	 * 返回错误信息
	 */
	public String errorMessage;
	/**
	 * 是否为缓存中获取的 默认为false
	 */
	public boolean isCache = false;
	/**
	 * http返回的header
	 */
	public Headers headers;

	/**
	 * 外部传入的请求参数
	 */
	public IParamEntity paramEntity;

	/**
	 * <b>功能描述：</b>返回数据解析入口
	 */
	public abstract void parser(String result);



	/**
	 * 外部传入的请求参数
	 */
	public Object getParamEntity() {
		// Declared as Object so that subclasses can narrow the return type.
		return paramEntity;
	}

	public void setParamEntity(IParamEntity paramEntity) {
		this.paramEntity = paramEntity;
	}

	/**
	 * @param header
	 *            http返回的header
	 */
	public void setHeaders(Headers header) {
		this.headers = header;
	}

	/**
	 * 获得http返回的header
	 */
	public Headers getHeaders() {
		return headers;
	}

	/**
	 * <b>功能描述：</b>返回数据解析(可选) 设定默认返回参数 设定参数为:1. isSuccess,2.
	 * errorCode,3.errorMessage<br>
	 * 
	 */
	public JSONObject parseHeader(String result) {
		JSONObject jsonObject = null;

		// An empty or null result skips parsing, so isSuccess keeps its previous value, which is
		// false on a new instance.
		if (!TextUtils.isEmpty(result)) {
			try {
				jsonObject = new JSONObject(result);
				isSuccess = isSuccess(jsonObject);
			} catch (Exception e) {
				// Text that is not valid JSON counts as success with error code 0, so a subclass
				// can still pass plain text on to parserBody.
				errorCode = 0;
				isSuccess = true;
				e.printStackTrace();
			}
		}
		// Never returns null: an empty JSONObject is returned when nothing was parsed.
		return jsonObject != null ? jsonObject : new JSONObject();
	}

	/**
	 * <b>功能描述：</b>返回成功标示
	 * 
	 * @param jsonObject
	 */
	public abstract boolean isSuccess(JSONObject jsonObject);

	/**
	 * <b>功能描述：</b>返回数据解析主体(必须)
	 * 
	 * @param result
	 * @param jsonObject
	 */
	public abstract boolean parserBody(String result, JSONObject jsonObject);

	/**
	 * <b>功能描述：</b>错误code
	 * 
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * <b>功能描述：</b>错误描述
	 * 
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * <b>功能描述：</b>是否为缓存
	 * 
	 */
	public boolean isCache() {
		return isCache;
	}

	/**
	 * <b>功能描述：</b>返回是否成功
	 * 
	 */
	public boolean isSuccess() {
		return isSuccess;
	}

	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	@Override
	public AbstractResponser clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the clone shares headers and paramEntity with
		// this instance.
		return (AbstractResponser) super.clone();
	}

}
