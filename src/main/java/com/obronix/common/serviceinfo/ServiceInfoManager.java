/*
 * Resolves service URLs by key from two cached configurations for the current environment: a
 * general one and an Nvwa-contract one. Each getUrl or refresh call first re-reads the environment
 * flag from ServiceInfoStorage. setEnv rebuilds both ServiceInfoStore instances whenever the
 * environment changes, giving each its own preference key plus the matching built-in asset JSON.
 * refresh fetches new configs from the primary and backup hosts asynchronously and merges each
 * accepted response into its store. getUrl prefers the Nvwa store, falls back to the general one,
 * and prefixes relative paths with the environment host.
 */
package com.obronix.common.serviceinfo;

import rx.schedulers.Schedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import android.text.TextUtils;

import com.quavatro.ingkee.base.utils.io.IOUtils;
import com.quavatro.ingkee.base.utils.io.PreferenceStore;
import com.quavatro.ingkee.network.http.responser.RspInkeDefault;
import com.obronix.common.serviceinfo.model.ServiceInfoModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 在内部逻辑中, ServerUrl的配置获取可以从这里读.
 *
 * 获取不到或者API不可用的情况, 应该考虑本地打包时已经配至assets中的默认配置兜底.
 *
 */
public class ServiceInfoManager {
    public static final String TAG = "ServiceInfoManager";

    public static final boolean VALIDATE_CONTRACT = false;

    /**
     * Each constant supplies its own backup URL, built-in asset names and preference keys. The
     * Nvwa key is the plain key with "-nvwa" appended, so the two stores of one environment never
     * share a preference entry.
     */
    public enum Environment {
        TestEnv {
            @Override
            public String getBackupUpdateUrl() {
                // A test URL saved in ServiceInfoStorage overrides the hard-coded default; a null
                // or empty saved value falls back to it.
                return !TextUtils.isEmpty(ServiceInfoStorage.getTestUrl()) ? ServiceInfoStorage.getTestUrl() : "http://test-api.example/api/v2/base/serviceinfo/info";
            }

            @Override
            public String getBuiltInServiceInfoConfig() {
                return readAssets("test_host.json");
            }

            @Override
            public String getNvwaBuiltInServiceInfoConfig() {
                return readAssets("test_host_nvwa.json");
            }

            @Override
            public String getLocalCacheKey() {
                return "service-info-cache-test-env-s";
            }

            @Override
            public String getNvwaLocalCacheKey(){
                return getLocalCacheKey() + "-nvwa";
            }
        },
        PublicEnv {
            @Override
            public String getBackupUpdateUrl() {
                return !TextUtils.isEmpty(ServiceInfoStorage.getPublicUrl()) ? ServiceInfoStorage.getPublicUrl() : "https://service.example/api/v1/base/serviceinfo/info";
            }

            @Override
            public String getBuiltInServiceInfoConfig() {
                return readAssets("public_host.json");
            }

            @Override
            public String getNvwaBuiltInServiceInfoConfig(){
                return readAssets("public_host_nvwa.json");
            }

            @Override
            public String getLocalCacheKey() {
                return "service-info-cache-public-env-s";
            }

            @Override
            public String getNvwaLocalCacheKey(){
                return getLocalCacheKey() + "-nvwa";
            }
        };

        public abstract String getBackupUpdateUrl();


        public abstract String getBuiltInServiceInfoConfig();

        /**
         * Nvwa契约的内置接口信息.
         */
        public abstract String getNvwaBuiltInServiceInfoConfig();

        public abstract String getLocalCacheKey();

        /**
         * Nvwa契约信息本地缓存key
         */
        public abstract String getNvwaLocalCacheKey();

        /**
         * Reads a whole asset into a string in 1024-char chunks, decoding with the platform
         * default charset. On IOException it prints the stack trace and returns "", so a missing
         * asset yields an empty config rather than an exception. It dereferences
         * ServiceInfoContext.getAppContext(), so the context must be set first.
         */
        public static String readAssets(String name) {
            String result = "";
            BufferedReader reader = null;
            try {
                InputStream inputStream = ServiceInfoContext.getAppContext().getAssets().open(name);
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                char[] buffer = new char[1024];
                int readCount;
                while ((readCount = reader.read(buffer)) != -1) {
                    sb.append(buffer, 0, readCount);
                }
                result = sb.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing the BufferedReader also closes the wrapped InputStreamReader and the
                // asset stream.
                IOUtils.closeQuietly(reader);
            }
            return result;
        }
    }

    /**
     * Created eagerly; mEnv starts null, and both stores stay null until makeSureEnvExists first
     * runs.
     */
    public static final ServiceInfoManager instance = new ServiceInfoManager();

    public Environment mEnv = null;

    /**
     * Reassigned only in setEnv; the refresh subscribers read this field on io-scheduler threads
     * without holding the manager lock.
     */
    public volatile ServiceInfoStore mServiceInfoStore;

    public volatile ServiceInfoStore mNvwaServiceStore;

    public ServiceInfoStateCallback mServiceInfoStateCallback;

    public static ServiceInfoManager getInstance() {
        return instance;
    }

    /**
     * Any flag value other than 2 selects PublicEnv. Because setEnv does nothing for an unchanged
     * environment, repeated calls are cheap, and a changed flag takes effect on the next getUrl or
     * refresh.
     */
    private synchronized void makeSureEnvExists() {
        // 2 表示测试环境
        if (ServiceInfoStorage.getPublicEnv() == 2) {
            setEnv(Environment.TestEnv);
        } else {
            setEnv(Environment.PublicEnv);
        }
    }

    public synchronized String getUrl(String key) {
        makeSureEnvExists();
        // The general store is consulted only when the Nvwa store yields null or "".
        String result = mNvwaServiceStore.getUrl(key);
        if (TextUtils.isEmpty(result)) {
            result = mServiceInfoStore.getUrl(key);
        }
        // A value not starting with "http" (which also matches "https") is treated as a path. For
        // example, "/user/info" in PublicEnv becomes getPublicHost() + "/user/info". A null or
        // empty result is returned with no host added.
        if(!TextUtils.isEmpty(result) && !result.startsWith("http")){
            // Same flag rule as makeSureEnvExists, read again here.
            if (ServiceInfoStorage.getPublicEnv() == 2) {
                result = ServiceInfoStorage.getTestHost() + result;
            } else {
                result = ServiceInfoStorage.getPublicHost() + result;
            }
        }
        return result;
    }

    /**
     * Two independent chains run here, one per store. In each, concatDelayError subscribes to the
     * backup-host request after the primary request ends, whether it succeeded or failed. Every
     * response that passes the filter is applied to the store in order; observeOn delays the error
     * behind them, so a primary failure drops no backup response. When both fail, the cache stays
     * as it was.
     */
    public synchronized void refresh() {

        // Ensures mEnv and both stores exist before their md5 values and backup URL are read
        // below.
        makeSureEnvExists();

        if (mEnv == null) {
            throw new IllegalStateException("还没有设置环境");
        }

        // The primary request carries this store's cached md5 with use_type "0". The backup
        // request goes to mEnv.getBackupUpdateUrl() with an empty md5.
        Observable.concatDelayError(
                WebService.reqServiceInfo(false, mServiceInfoStore.getMd5()),
                WebService.reqServiceInfoFromBackupHost(false, mEnv.getBackupUpdateUrl())
        )
                .filter(new Func1<RspInkeDefault<ServiceInfoModel>, Boolean>() {
                    @Override
                    public Boolean call(RspInkeDefault<ServiceInfoModel> response) {
                        // Drops null, unsuccessful and entity-less responses, so update() receives
                        // only a non-null model.
                        return response != null && response.isSuccess()
                                && response.getResultEntity() != null;
                    }
                })
                .observeOn(Schedulers.io(), true)
                .subscribe(new Action1<RspInkeDefault<ServiceInfoModel>>() {
                    @Override
                    public void call(RspInkeDefault<ServiceInfoModel> response) {
                        // Runs on an io thread. ServiceInfoStore.update is synchronized, so the
                        // primary and backup results are applied one after the other. If the
                        // backup's md5 equals the one just stored from the primary, update returns
                        // without writing.
                        mServiceInfoStore.update(response.getResultEntity());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // 请求失败时忽略, 继续使用缓存
                    }
                });

        // Same pattern for the Nvwa store, with use_type "1" on both hosts. This chain runs
        // separately from the first, so one store can update while the other's requests fail.
        Observable.concatDelayError(
                WebService.reqServiceInfo(true, mNvwaServiceStore.getMd5()),
                WebService.reqServiceInfoFromBackupHost(true, mEnv.getBackupUpdateUrl())
        )
                .filter(new Func1<RspInkeDefault<ServiceInfoModel>, Boolean>() {
                    @Override
                    public Boolean call(RspInkeDefault<ServiceInfoModel> response) {
                        return response != null && response.isSuccess()
                                && response.getResultEntity() != null;
                    }
                })
                .observeOn(Schedulers.io(), true)
                .subscribe(new Action1<RspInkeDefault<ServiceInfoModel>>() {
                    @Override
                    public void call(RspInkeDefault<ServiceInfoModel> response) {
                        mNvwaServiceStore.update(response.getResultEntity());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // 请求失败时忽略, 继续使用缓存
                    }
                });
    }

    /**
     * Switching environments clears the old general store's memory and disk cache before it is
     * replaced. Passing the current environment keeps both stores and their memory caches. Passing
     * null after an environment was set assigns null, then throws NullPointerException at
     * mEnv.getLocalCacheKey().
     */
    public synchronized void setEnv(Environment env) {
        if (mEnv != env) {
            this.mEnv = env;
            if (mServiceInfoStore != null) {
                mServiceInfoStore.clear();
            }
            // readAssets runs on every switch, so the built-in JSON is read from the assets at
            // that moment, not once per process.
            mServiceInfoStore = new ServiceInfoStore(
                    PreferenceStore.ofString(
                            mEnv.getLocalCacheKey(),
                            mEnv.getBuiltInServiceInfoConfig()));
            mNvwaServiceStore = new ServiceInfoStore(
                    PreferenceStore.ofString(
                            mEnv.getNvwaLocalCacheKey(),
                            mEnv.getNvwaBuiltInServiceInfoConfig()));
        }
    }

    public void setEnvCallback(ServiceInfoStateCallback callback) {
        mServiceInfoStateCallback = callback;
    }

    /**
     * Returns a readable placeholder for a null response instead of throwing; otherwise it
     * delegates to the response's own getRawResult().
     */
    public static <T> String getRawResult(RspInkeDefault<T> r) {
        if (r == null) {
            return "response == null";
        }
        return r.getRawResult();
    }

}
