/*
 * Holds one process-wide instance that coordinates log-file uploads. init stores the config once
 * and registers a lifecycle callback; after the first Activity resume, that callback asks a status
 * endpoint whether an upload is wanted. If it is, the registered paths go through LogUploader, and
 * the resulting file URL is posted to a result endpoint. Paths gathered by addPath sit in one
 * shared set used by every upload, and registerShake lets a shake gesture start the same upload.
 * Every network call and upload needs init first: registerShake throws without it, while the other
 * entry points log and return.
 */
package com.quavatro.ingkee.log.upload.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.wellara.core.network.IKNetworkManager;
import com.wellara.core.network.model.BaseModel;
import com.wellara.core.network.model.BaseRequest;
import com.wellara.core.network.model.BaseResponse;
import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.log.upload.model.QueryStatusModel;
import com.quavatro.ingkee.log.upload.shake.IKShakeShake;
import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.tracker.Trackers;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 日志上传管理类，做单例处理，只初始化一次
 */
public class IKLogUploadManager {

    public static final String TAG = "IKLogUploadManager";
    /**
     * Built when the class loads, so getInstance never returns null.
     */
    public static final IKLogUploadManager ourInstance = new IKLogUploadManager();

    // 需要上传日志
    public static final int STATE_NEED_UPLOAD = 1;
    // 字段名称
    public final static String FIELD_APP_NAME = "app_name";
    public final static String FIELD_RESULT = "result";
    public final static String FIELD_URL = "url";

    /**
     * Set semantics keep one entry per path even if addPath repeats it. The same set object is
     * handed to every LogUploader, so paths added later are part of later uploads.
     */
    public CopyOnWriteArraySet mPaths;
    /**
     * Current shake detector: null until registerShake runs with at least one path, and null again
     * after unRegisterShake.
     */
    public IKShakeShake mIKShakeShake;
    /**
     * Null means not initialized; init sets it once and nothing in this class clears it.
     */
    public LogUploadConfig mConfig;
    /**
     * Bound to the main looper; unRegisterShake removes everything queued on it.
     */
    public Handler mHandler;

    public IKLogUploadManager() {
        mPaths = new CopyOnWriteArraySet<>();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static IKLogUploadManager getInstance() {
        return ourInstance;
    }

    /**
     * Paths must be added before registerShake, which does nothing while the set is empty.
     */
    public void addPath(String path) {
        mPaths.add(path);
    }

    /**
     * 上传结果确认
     */
    public void confirmFetchResult(String fileUrl) {
        if (mConfig == null) {
            IKLog.e(TAG, "IKLogFetcher is not initialized.");
            return;
        }

        IKLog.d(TAG, "confirming fetch result ...");

        BaseRequest baseRequest = new BaseRequest();
        // Trackers.makeUrl combines the configured result-update URL with the atom model's map.
        baseRequest.reqUrl = Trackers.getInstance().makeUrl(mConfig.getResultUpdateUrl(),
                AtomManager.getInstance().getAtomModel().toNewMap());
        baseRequest.reqType = IKNetworkManager.REQ_TYPE.POST;
        baseRequest.buildType = IKNetworkManager.BUILD_TYPE.JSON;
        // The body becomes {"app_name": bizName, "result": {"url": fileUrl}}. The inner map is
        // filled after it is put, which still works because the body holds the same map object.
        baseRequest.reqBody = new HashMap<>();
        baseRequest.reqBody.put(FIELD_APP_NAME, mConfig.getBizName());
        HashMap<String, String> result = new HashMap<>();
        baseRequest.reqBody.put(FIELD_RESULT, result);
        result.put(FIELD_URL, fileUrl);

        BaseResponse baseResponse = new BaseResponse<>(BaseModel.class);
        // The call is asynchronous, so this method returns before the outcome, and the outcome is
        // only logged.
        IKNetworkManager.getInstance().postAsyncHttp(baseRequest, baseResponse, new IKNetworkManager.NetworkCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel baseRespModel) {
                if (baseRespModel == null) {
                    IKLog.e(TAG, "Confirm log file fetch result failed, no response.");
                    return;
                }
                // A dm_error of 0 counts as success; any other value is logged together with
                // error_msg.
                if (baseRespModel.dm_error == 0) {
                    IKLog.i(TAG, "Confirm log file fetch result successfully.");
                } else {
                    IKLog.e(TAG, "Confirm log file fetch result failed, error code: "
                            + baseRespModel.dm_error + ", error msg: " + baseRespModel.error_msg + ".");
                }
            }

            @Override
            public void onFailure(int errorCode) {
                IKLog.e(TAG, "Confirm log file fetch result failed, error code: " + errorCode);
            }
        });
    }

    /**
     * 日志上传组件初始化
     *
     * @param config 配置类
     */
    public void init(LogUploadConfig config) {
        // Validation runs before the already-initialized check, so a later call with a bad config
        // still throws even after a successful init.
        if (config == null) {
            throw new RuntimeException("LogUploadConfig is NULL!!!");
        }
        if (config.getContext() == null) {
            throw new IllegalArgumentException("Context is empty.");
        }
        if (TextUtils.isEmpty(config.getResultUpdateUrl())) {
            throw new IllegalArgumentException("Result update url is empty, check your " +
                    "'getResultUpdateUrl' function.");
        }
        if (TextUtils.isEmpty(config.getStatusQueryUrl())) {
            throw new IllegalArgumentException("Status query url is empty, check your " +
                    "'getStatusQueryUrl' function.");
        }

        // A second valid call is ignored and the first config is kept.
        if (mConfig != null) {
            IKLog.e(TAG, "IKLogUploader has been initialized.");
            return;
        }

        mConfig = config;

        // 首个 Activity 恢复后查询远程日志上传任务
        ((Application) mConfig.getContext().getApplicationContext())
                .registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        ((Application) mConfig.getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
                        // Looper.getQueue exists only from API 23, so older versions fall back to
                        // a delayed post.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                                @Override
                                public boolean queueIdle() {
                                    queryFetchTask();
                                    // Returning false removes the idle handler after it runs once,
                                    // when the main queue first goes idle.
                                    return false;
                                }
                            });
                        } else {
                            // This is a new local handler, not the field, so unRegisterShake does
                            // not cancel this post, which runs 10000 ms (10 seconds) after the
                            // first resume.
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    queryFetchTask();
                                }
                            }, 10000);
                        }

                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                });

        IKLog.i(TAG, "IKLogUploader is initialized.");
    }

    /**
     * 查询后台配置的日志上传任务表，判断是否需要上传日志文件
     */
    public void queryFetchTask() {
        if (mConfig == null) {
            IKLog.e(TAG, "IKLogFetcher is not initialized.");
            return;
        }

        IKLog.d(TAG, "querying fetch task ...");

        BaseRequest baseRequest = new BaseRequest();
        baseRequest.reqUrl = Trackers.getInstance().makeUrl(mConfig.getStatusQueryUrl(), AtomManager.getInstance().getAtomModel().toNewMap());
        baseRequest.reqType = IKNetworkManager.REQ_TYPE.POST;
        baseRequest.buildType = IKNetworkManager.BUILD_TYPE.JSON;
        baseRequest.reqBody = new HashMap<>();
        baseRequest.reqBody.put(FIELD_APP_NAME, mConfig.getBizName());

        BaseResponse baseResponse = new BaseResponse<>(QueryStatusModel.class);
        IKNetworkManager.getInstance().postAsyncHttp(baseRequest, baseResponse, new IKNetworkManager.NetworkCallback<QueryStatusModel>() {

            @Override
            public void onSuccess(QueryStatusModel baseRespModel) {
                // A null response, null data, or any status other than STATE_NEED_UPLOAD skips the
                // upload; for example, status 0 skips and status 1 uploads.
                if (baseRespModel == null || baseRespModel.data == null || baseRespModel.data.status != STATE_NEED_UPLOAD) {
                    IKLog.i(TAG, "query successfully, not need to upload log file.");
                    return;
                }
                IKLog.i(TAG, "query successfully , be ready to upload log file.");
                // Uploads every registered path. Success passes the uploaded file URL to
                // confirmFetchResult, while failure is only logged and not retried.
                upload(new LogUploadListener() {
                    @Override
                    public void onStart() {
                        // 开始日志收集和上传
                        IKLog.i(TAG, "Start to fetch and upload log file.");
                    }

                    @Override
                    public void onProgress(long head, long fileLength) {

                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        IKLog.e(TAG, "Fetch and upload log file failed, error code: " + code + ", error msg: " + errMsg);
                    }

                    @Override
                    public void onSuccess(String fileUrl) {
                        IKLog.i(TAG, "Fetch and upload log file successfully.");
                        confirmFetchResult(fileUrl);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
                IKLog.e(TAG, "query log upload task failed, error code :" + errorCode);
            }
        });
    }

    /**
     * 注册日志上传摇晃事件
     *
     * @param listener 上传回调
     */
    public void registerShake(final LogUploadListener listener) {
        // Unlike the other entry points, this one throws when init has not run.
        if (mConfig == null) {
            throw new RuntimeException("You should init loguploader First!!!");
        }
        // With no paths it returns before touching any earlier detector, so that detector keeps
        // its current state.
        if (mPaths.size() <= 0) {
            return;
        }

        // A detector from an earlier registerShake stops listening before it is replaced.
        if (mIKShakeShake != null) {
            mIKShakeShake.onPause();
        }
        // The new detector is resumed before its listener is set.
        mIKShakeShake = new IKShakeShake(mConfig.getContext());
        mIKShakeShake.onResume();
        mIKShakeShake.setOnShakeListener(new IKShakeShake.OnShakeListener() {
            @Override
            public void onShake() {
                // The detector is paused here and resumed only in onFailure or onSuccess, so it
                // stays paused for the length of one upload.
                if (mIKShakeShake != null) {
                    mIKShakeShake.onPause();
                }
                // Wraps the caller's listener, which may be null, so that the detector is resumed
                // before the result is forwarded.
                LogUploadListener logUploadListener = new LogUploadListener() {
                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }

                    @Override
                    public void onProgress(long head, long fileLength) {
                        if (listener != null) {
                            listener.onProgress(head, fileLength);
                        }
                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        // The field is read when the callback runs. If unRegisterShake ran in the
                        // meantime it is null and nothing resumes; if registerShake replaced it,
                        // the newer detector is resumed.
                        if (mIKShakeShake != null) {
                            mIKShakeShake.onResume();
                        }
                        if (listener != null) {
                            listener.onFailure(code, errMsg);
                        }
                    }

                    @Override
                    public void onSuccess(String fileUrl) {
                        if (mIKShakeShake != null) {
                            mIKShakeShake.onResume();
                        }
                        if (listener != null) {
                            listener.onSuccess(fileUrl);
                        }
                    }
                };
                // The uploader gets the live path set, so it uses whatever paths exist at the
                // moment of the shake.
                new LogUploader(mConfig, mPaths, logUploadListener).upload();
            }
        });
    }

    /**
     * An upload already started by a shake still reports to its listener, but it resumes nothing
     * because the field is now null.
     */
    public void unRegisterShake() {
        mHandler.removeCallbacksAndMessages(null);
        if (mIKShakeShake != null) {
            mIKShakeShake.onPause();
            mIKShakeShake = null;
        }
    }

    /**
     * Delegates with the shared path set that addPath fills.
     */
    public void upload(LogUploadListener listener) {
        upload(mPaths, listener);
    }

    /**
     * Without init this only logs, and the listener is never called.
     */
    public void upload(CopyOnWriteArraySet paths, LogUploadListener listener) {
        if (mConfig == null) {
            IKLog.e("You should init loguploader First!!!");
            return;
        }
        new LogUploader(mConfig, paths, listener).upload();
    }

}
