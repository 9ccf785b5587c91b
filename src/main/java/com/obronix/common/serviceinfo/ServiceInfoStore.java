/*
 * Holds one service-info configuration as a lazily loaded in-memory model backed by a string
 * preference. Reads go through getCachedModel, which parses the disk JSON on first use. When a
 * server model's md5 differs from the cached one, update merges it over the cached model and
 * writes the result to both memory and disk. Key lookups then scan the merged server list.
 */
package com.obronix.common.serviceinfo;

import rx.functions.Func1;

import java.util.Objects;
import com.quavatro.ingkee.base.utils.collection.CollectionUtils;
import com.quavatro.ingkee.base.utils.io.PreferenceStore;
import com.obronix.common.serviceinfo.model.ServerUrlModel;
import com.obronix.common.serviceinfo.model.ServiceInfoData;
import com.obronix.common.serviceinfo.model.ServiceInfoModel;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 存储ServerUrlModel
 */
public class ServiceInfoStore {
    
    /**
     * Null means not loaded yet or cleared. If parsing the disk value yields null, it stays null
     * and the next read parses again.
     */
    public ServiceInfoModel memCache = null;

    public final PreferenceStore.StringStore mDiskCache;

    public ServiceInfoStore(PreferenceStore.StringStore diskCache) {
        this.mDiskCache = diskCache;
    }

    private boolean isValid(ServiceInfoModel model) {
        if (model == null) {
            return false;
        }
        if (model.data == null) {
            return false;
        }
        if (CollectionUtils.isEmpty(model.data.servers)) {
            return false;
        }

        return true;
    }

    /**
     * New entries win. The result starts as a copy of the new server list with the new md5, then
     * each old entry whose key is absent from the new list is appended. Example: old [a→1, b→2]
     * and new [a→3] give [a→3, b→2]. An update therefore never drops an old key.
     * newModel.data.servers must be non-null for the copy.
     */
    private ServiceInfoModel merge(ServiceInfoModel oldModel, ServiceInfoModel newModel){
        if(oldModel == null || oldModel.data == null){
            return newModel;
        }
        if(newModel == null || newModel.data == null){
            return oldModel;
        }
        ServiceInfoModel result = new ServiceInfoModel();
        result.data = new ServiceInfoData();
        result.data.md5 = newModel.data.md5;
        result.data.servers = new ArrayList<>(newModel.data.servers);

        if(!CollectionUtils.isEmpty(oldModel.data.servers)) {
            for(final ServerUrlModel oldUrlModel : oldModel.data.servers){
                ServerUrlModel find = find(result.data.servers, new Func1<ServerUrlModel, Boolean>() {
                    @Override
                    public Boolean call(ServerUrlModel serverUrlModel) {
                        return Objects.equals(serverUrlModel.key, oldUrlModel.key);
                    }
                });
                if(find == null){
                    result.data.servers.add(oldUrlModel);
                }
            }
        }
        return result;
    }

    /**
     * Memory and disk are written together, so a later getCachedModel after process restart parses
     * the merged model.
     */
    private synchronized void updateCache(ServiceInfoModel model) {
        memCache = model;
        mDiskCache.set(Parser.toJson(memCache));
    }

    
    public synchronized void clear(){
        memCache = null;
        mDiskCache.clear();
    }
    
    public synchronized ServiceInfoModel getCachedModel(){
        if (memCache == null) {
            memCache = Parser.parse(mDiskCache.get());
        }
        return memCache;
    }

    /**
     * Equal md5 values skip the write even if the server lists differ; two null md5 values also
     * count as equal under Objects.equals. With nothing cached, merge returns newModel unchanged.
     */
    public synchronized void update(ServiceInfoModel newModel) {
        ServiceInfoModel oldModel = getCachedModel();
        // md5一致时不需要更新
        if (oldModel != null && Objects.equals(oldModel.data.md5, newModel.data.md5)) {
            return;
        } else {
            // 用缓存的数据和服务器返回的数据做一次merge
            updateCache(merge(oldModel, newModel));
        }
    }

    /**
     * Returns "" when nothing is cached, which is what the first refresh after a fresh install
     * sends as its md5.
     */
    public String getMd5() {
        ServiceInfoModel cachedModel = getCachedModel();
        return cachedModel != null && cachedModel.data != null
                ? cachedModel.data.md5 : "";
    }

    /**
     * Returns "" when nothing is cached or the key is absent, and the matched entry's url
     * (possibly null) when found.
     */
    public String getUrl(final String key) {
        ServiceInfoModel cachedModel = getCachedModel();

        String result = "";
        if (cachedModel != null && cachedModel.data != null) {
            ServerUrlModel serverUrlModel = find(cachedModel.data.servers, new Func1<ServerUrlModel, Boolean>() {
                @Override
                public Boolean call(ServerUrlModel serverUrlModel) {
                    return Objects.equals(serverUrlModel.key, key);
                }
            });
            Contract.warnIf(serverUrlModel == null, "没有发现和key: %s 相关的ServiceInfo url配置", key);
            if (serverUrlModel != null) {
                result = serverUrlModel.url;
            }
        }
        return result;
    }

    /**
     * Linear scan returning the first element for which func returns true, or null when none does;
     * list must be non-null.
     */
    public static <T> T find(Collection<T> list, Func1<T, Boolean> func) {
        for (T t : list) {
            if (func.call(t)) {
                return t;
            }
        }
        return null;
    }

}
