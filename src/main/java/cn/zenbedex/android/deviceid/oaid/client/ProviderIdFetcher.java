/*
 * Collector that reads identifier values from a content provider at a decoded URI. refresh records
 * in supported whether a client for that provider can be acquired, then reports to the dispatcher.
 * After that, getDeviceId, getVersion and getPackageName each query the provider with a different
 * decoded key as the only selection argument. Each returns the value column of the first row, or
 * null when unsupported or when no cursor comes back. isEnabled skips the supported check: it gets
 * a context by reflection and compares the tracking row's value with a decoded constant.
 */
package cn.zenbedex.android.deviceid.oaid.client;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.zenbedex.android.collector.service.AbstractInfoCollector;
import cn.zenbedex.android.collector.service.CollectorCallback;

import java.lang.reflect.Method;

public class ProviderIdFetcher extends AbstractInfoCollector {

    public static final String vaidKey = decryptString("", 0x74);
    public static final String aaidKey = decryptString("", 0x46);
    public static final String oaidKey = decryptString("", 0x03);

    public static final String providerUri = decryptString("", 0x08);
    public static final String valueColumn = decryptString("", 0x5b);
    public static final String flagColumn = decryptString("", 0x67);
    public static final String timeColumn = decryptString("", 0x3d);
    public static final String trackingColumn = decryptString("", 0x3a);
    /**
     * Starts false, so these getters return null until a refresh succeeds in acquiring a client.
     */
    public boolean supported;

    public ProviderIdFetcher(Context context, CollectorCallback callback) {
        super(context, callback);
    }

    // Decodes a hex string, then undoes the chained XOR scrambling of its bytes.
    public static String decryptString(String in, int xor) {
        try {
            int size = in.length() / 2;
            char[] chars = in.toCharArray();
            byte[] bs = new byte[size];
            for (int i = 0; i < size; i++) {
                int pos = i * 2;
                int high = "".indexOf(chars[pos]) << 4;
                bs[i] = (byte) ("".indexOf(chars[pos + 1]) | high);
            }
            // The constants here (25 and 29) differ from the other decoder's, so strings encoded
            // for one class do not decode in the other. For example, xor 0x74 gives key 0x74 ^
            // 0x19 = 0x6D.
            byte key = (byte) (xor ^ 25);
            int length = bs.length;
            bs[0] ^= 29;
            byte we = bs[0];

            for (int i = 1; i < length; ++i) {
                byte old = bs[i];
                bs[i] = (byte) (we ^ bs[i] ^ key);

                we = old;
            }
            return new String(bs, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String queryValue(String code) {
        Uri provider = Uri.parse(providerUri);
        ContentResolver cr = context.getContentResolver();

        // Projection and selection are null; the key travels only as a selection argument, and the
        // provider decides how to use it.
        Cursor cursor = cr.query(provider, null, null, new String[]{code}, null);

        // readResult closes the cursor, so nothing here needs to.
        ResultHolder result = readResult(cursor);

        if (result == null) {
            return null;
        }
        return result.message;
    }

    private boolean isTrackingLimited(Context context) {
        Uri provider = Uri.parse(providerUri);
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(provider, null, null, new String[]{trackingColumn}, null);
        if (cursor != null) {
            try {
                // Returns true only when a first row exists and its value matches. A null cursor
                // or an empty result gives false, and the finally block closes the cursor on every
                // path.
                if (cursor.moveToFirst()) {
                    String value = cursor.getString(cursor.getColumnIndex(valueColumn));
                    return decryptString("", 0x72).equals(value);
                }
            } finally {
                cursor.close();
            }
        }

        return false;
    }

    @Override
    public String getDeviceId() {
        if (!supported) {
            return null;
        }
        return queryValue(ProviderIdFetcher.oaidKey);
    }

    @Override
    public String getVersion() {
        if (!supported) {
            return null;
        }
        return queryValue(ProviderIdFetcher.vaidKey);
    }

    @Override
    public boolean isEnabled() {
        // The reflected context is used instead of the instance's context; any reflection failure
        // leaves it null and yields false.
        Context context = null;
        try {
            // Obtains the application context through a reflected static method.
            Class<?> application = Class.forName(decryptString("", 0x2e));
            Method m = application.getMethod(decryptString("", 0x7d));
            m.setAccessible(true);
            context = (Context) m.invoke(null);
        } catch (Exception e) {
        }
        if (context == null) {
            return false;
        } else {
            return this.isTrackingLimited(context);
        }
    }

    @Override
    public String getPackageName() {
        if (!supported) {
            return null;
        }
        return queryValue(ProviderIdFetcher.aaidKey);
    }

    @Override
    public void refresh() {
        try {
            // A null client means no provider answers this URI. A found client is closed at once,
            // because only its existence is recorded.
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(Uri.parse(providerUri));
            supported = client != null;
            if (client != null) {
                client.close();
            }
        } catch (Exception e) {
            supported = false;
        }
        // The report is sent whether or not the provider was found, so listeners always hear back
        // after a refresh.
        IdCallbackDispatcher.reportCollected(this);
    }

    private ResultHolder readResult(Cursor cursor) {
        ResultHolder result = new ResultHolder(this);
        // A null or closed cursor yields null, which queryValue passes on as a null value.
        if (cursor == null) return null;

        if (cursor.isClosed()) return null;
        try {
            // The return value of moveToFirst is ignored. Reading from an empty cursor lands in
            // the catch and returns a partly filled result.
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(valueColumn);
            // A missing column only records a message through addResult. The next read still uses
            // the negative index, and any exception from it skips the remaining fields.
            if (index < 0)
                addResult(valueColumn + decryptString("", 0x17));
            result.message = cursor.getString(index);

            index = cursor.getColumnIndex(flagColumn);
            if (index < 0)
                addResult(flagColumn + decryptString("", 0x46));
            result.code = cursor.getInt(index);

            index = cursor.getColumnIndex(timeColumn);
            if (index < 0)
                addResult(timeColumn + decryptString("", 0x77));
            result.timestamp = cursor.getLong(index);
        } catch (Exception e) {
            addResult(decryptString("", 0x67) + e.toString());
        } finally {
            // Once the try is reached, the cursor is closed on every path, including after an
            // exception.
            cursor.close();
        }
        return result;
    }
}
