package cn.zenbedex.android.collector.service.client;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenbedex.android.collector.service.AbstractInfoCollector;
import cn.zenbedex.android.collector.service.CollectorCallback;

/**
 * 从GSF内容提供者读取android_id
 */
public class ContentIdFetcher extends AbstractInfoCollector {
    public static final String SOURCE = "content";
    public static final String URI = "content://com.google.android.gsf.gservices";
    public static final String KEY = "android_id";
    public String value;

    public ContentIdFetcher(Context context, CollectorCallback callback) {
        super(context, callback);
    }

    @Override
    public void refresh() {
        try {
            Cursor cursor = context.getContentResolver().query(Uri.parse(URI), null, null, new String[]{KEY}, null);
            if (cursor != null) {
                try {
                    value = cursor.moveToFirst() && cursor.getColumnCount() > 1 ? cursor.getString(1) : null;
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            addError(e);
        }
        if (callback != null) {
            callback.onCollected(this);
        }
    }

    @Override
    public String getInfoSource() {
        return SOURCE;
    }

    @Override
    public String getDeviceId() {
        return value;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return !TextUtils.isEmpty(value);
    }

    @Override
    public String getPackageName() {
        return null;
    }
}
