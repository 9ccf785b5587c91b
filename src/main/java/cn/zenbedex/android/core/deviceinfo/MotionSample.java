/*
 * Wraps a JSON object that receives three float axes under keys produced by its own string
 * decoder; the two public keys are decoded once, when the class loads.
 */
package cn.zenbedex.android.core.deviceinfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a three-axis sample as JSON.
 */
public class MotionSample extends ReportEntry {

    /**
     * A decoding failure leaves an empty string here rather than failing class loading.
     */
    public static final String KEY_A = decryptString("", 9);
    public static final String KEY_B = decryptString("", 79);

    public JSONObject json = new JSONObject();

    public void putAxes(float x, float y, float z) {
        // Each call overwrites the same three keys, so only the latest sample remains; a
        // JSONException, such as org.json raises for NaN or infinite numbers, is swallowed after
        // any earlier axes were written.
        try {
            json.put(decryptString("", 126), x);
            json.put(decryptString("", 93), y);
            json.put(decryptString("", 8), z);
        } catch (JSONException e) {
        }
    }

    /**
     * Decodes an obfuscated string: two characters per byte, then a chained XOR.
     */
    public static String decryptString(String s, int key) {
        try {
            int byteCount = s.length() / 2;
            char[] chars = s.toCharArray();
            byte[] bytes = new byte[byteCount];
            for (int i = 0; i < byteCount; i++) {
                int offset = i * 2;
                int high = "".indexOf(chars[offset]) << 4;
                bytes[i] = (byte) ("".indexOf(chars[offset + 1]) | high);
            }
            // Same scheme as EventRecorder.decryptString but with different mask and first-byte
            // constants, so text encoded for one does not decode with the other.
            byte mask = (byte) (key ^ 0x27);
            int length = bytes.length;
            bytes[0] ^= 5;
            byte previous = bytes[0];
            int index = 1;
            while (index < length) {
                // The encoded byte is saved before being overwritten, since the next step XORs
                // with it.
                byte current = bytes[index];
                bytes[index] = (byte) (previous ^ bytes[index] ^ mask);
                index++;
                previous = current;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
