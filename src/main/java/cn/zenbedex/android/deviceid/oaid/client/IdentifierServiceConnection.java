/*
 * Identifier collector that reads values from a bound remote service. createIntent builds an
 * explicit intent whose action and component come from decoded constants. When onServiceConnected
 * receives the binder, it is wrapped into the service field and the dispatcher is told that
 * collection finished. Each getter forwards to that field and returns null, or false for
 * isEnabled, if no binder has arrived yet or the remote call throws.
 */
package cn.zenbedex.android.deviceid.oaid.client;

import identifier.remote.binder.IdentifierBinder;
import identifier.remote.binder.RemoteIdentifierService;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.zenbedex.android.collector.service.BaseServiceCollector;
import cn.zenbedex.android.collector.service.CollectorCallback;

public class IdentifierServiceConnection extends BaseServiceCollector {

    public static final String SERVICE_ACTION = decodeString("", 0x43);

    /**
     * Null until onServiceConnected runs, which is why every getter checks it before calling.
     */
    public RemoteIdentifierService service;

    public IdentifierServiceConnection(Context context, CollectorCallback callback) {
        super(context, callback);
    }

    @Override
    public Intent createIntent() {
        // The action and component names are decoded again on every call rather than cached.
        Intent intent = new Intent(decodeString("", 0x22));
        intent.setComponent(new ComponentName(decodeString("", 0x26), decodeString("", 0x3b)));
        return intent;
    }

    @Override
    public String getDeviceId() {
        if (this.service != null) {
            try {
                return this.service.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getVersion() {
        if (this.service != null) {
            try {
                return this.service.getVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public boolean isEnabled() {
        if (this.service != null) {
            try {
                return this.service.isEnabled();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public String getPackageName() {
        if (this.service != null) {
            try {
                return this.service.getPackageName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.service = IdentifierBinder.asInterface(service);
        // The field is assigned before the report, so code reacting to the dispatcher can already
        // read values through the getters.
        IdCallbackDispatcher.reportCollected(this);
    }

    // Decodes a hex string, then undoes the chained XOR scrambling of its bytes.
    public static String decodeString(String encodeStr, int xor) {
        try {
            // Each pair of characters yields one byte: the first character's index in the lookup
            // string is the high nibble and the second's the low nibble. A trailing odd character
            // is ignored.
            int size = encodeStr.length() / 2;
            char[] chars = encodeStr.toCharArray();
            byte[] data = new byte[size];
            for (int i = 0; i < size; i++) {
                int pos = i * 2;
                int high = "".indexOf(chars[pos]) << 4;
                data[i] = (byte) ("".indexOf(chars[pos + 1]) | high);
            }
            // For example, xor 0x43 gives key 0x43 ^ 0x75 = 0x36.
            byte key = (byte) (xor ^ 117);
            int length = data.length;
            // If the input has fewer than two characters, data is empty, so this indexing throws
            // and the catch returns an empty string.
            data[0] ^= 123;
            byte we = data[0];
            for (int i2 = 1; i2 < length; i2++) {
                // Each byte is XORed with the previous still-encoded byte, not the decoded one, so
                // the original value is saved before it is overwritten.
                byte old = data[i2];
                data[i2] = (byte) (we ^ data[i2] ^ key);
                we = old;
            }
            // The charset name is a decoded constant. An unsupported name throws, and the catch
            // turns that into an empty result.
            return new String(data, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
