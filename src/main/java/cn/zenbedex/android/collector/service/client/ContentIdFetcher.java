/*
 * Queries the gservices provider with KEY as the selection arguments and takes the second column
 * of the first row as the ID.
 */
package cn.zenbedex.android.collector.service.client;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.zenbedex.android.collector.service.CollectorCallback;

/**
 * 从GSF内容提供者读取android_id
 */
public class ContentIdFetcher extends LocalIdFetcher {
    public static final String SOURCE = "content";
    public static final String URI = "content://com.google.android.gsf.gservices";
    public static final String KEY = "android_id";

    public ContentIdFetcher(Context context, CollectorCallback callback) {
        super(context, callback);
    }

    @Override
    protected String readId() throws Exception {
        Cursor cursor = context.getContentResolver().query(Uri.parse(URI), null, null, new String[]{KEY}, null);
        if (cursor == null) {
            // 查询不到时保留上次的值
            return value;
        }
        try {
            // An empty cursor, or one with fewer than two columns, yields null and clears any
            // earlier value; only a null cursor keeps the earlier value. The finally block closes
            // the cursor even if getString throws.
            return cursor.moveToFirst() && cursor.getColumnCount() > 1 ? cursor.getString(1) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public String getInfoSource() {
        return SOURCE;
    }
}
