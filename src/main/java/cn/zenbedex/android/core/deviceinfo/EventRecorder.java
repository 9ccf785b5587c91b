/*
 * Collects cell readings into a JSON array in call order: record picks one of four cell entry
 * classes by type code and argument count, builds it with this recorder as owner, and appends what
 * its collect call returns. toJsonString serializes everything gathered so far. decryptString is a
 * standalone static helper that turns a character-pair string and an integer key back into text.
 */
package cn.zenbedex.android.core.deviceinfo;

import org.json.JSONArray;

public class EventRecorder extends ReportEntry {

    /**
     * Type code from the latest record call that passed the first-value check; it is set even when
     * no branch then matches.
     */
    public int entryType;
    /**
     * Grows by one element per matched record call and is never cleared here.
     */
    public JSONArray recorderEvents = new JSONArray();

    /**
     * entryType为事件种类 values为事件具体内容
     */
    public void record(int entryType, int... values) {
        // Integer.MAX_VALUE in the first value marks a reading to drop, leaving both fields
        // unchanged; values needs at least one element because it is read before any length check.
        if (values[0] == Integer.MAX_VALUE) {
            return;
        }
        this.entryType = entryType;
        // Codes 0 to 3 select GSM, CDMA, LTE and WCDMA entries, and six values pass straight
        // through; any other code or length matches no branch and adds nothing.
        if (entryType == 0 && values.length == 6) {
            GsmCellEntry gsmEntry = new GsmCellEntry(this
                    , values[0], values[1], values[2], values[3], values[4]
                    , values[5]);
            recorderEvents.put(gsmEntry.collect());
        } else if (entryType == 0 && values.length == 3) {
            // Three values form a short reading: -1 fills the first slot and 0 the fourth and
            // fifth, so (2, 7, 9) becomes (-1, 2, 7, 0, 0, 9).
            GsmCellEntry gsmEntry = new GsmCellEntry(this, -1, values[0], values[1], 0, 0, values[2]);
            recorderEvents.put(gsmEntry.collect());
        } else if (entryType == 1 && values.length == 6) {
            // CDMA accepts only the six and five value forms; two or three values with code 1
            // record nothing.
            CdmaCellEntry cdmaEntry = new CdmaCellEntry(this
                    , values[0], values[1], values[2], values[3], values[4]
                    , values[5]);
            recorderEvents.put(cdmaEntry.collect());
        } else if (entryType == 2 && values.length == 6) {
            LteCellEntry lteEntry = new LteCellEntry(this
                    , values[0], values[1], values[2], values[3], values[4]
                    , values[5]);
            recorderEvents.put(lteEntry.collect());
        } else if (entryType == 2 && values.length == 3) {
            LteCellEntry lteEntry = new LteCellEntry(this, -1, values[0], values[1], 0, 0, values[2]);
            recorderEvents.put(lteEntry.collect());
        } else if (entryType == 3 && values.length == 6) {
            WcdmaCellEntry wcdmaEntry = new WcdmaCellEntry(this
                    , values[0], values[1], values[2], values[3], values[4]
                    , values[5]);
            recorderEvents.put(wcdmaEntry.collect());
        } else if (entryType == 3 && values.length == 3) {
            WcdmaCellEntry wcdmaEntry = new WcdmaCellEntry(this, -1, values[0], values[1], 0, 0, values[2]);
            recorderEvents.put(wcdmaEntry.collect());
        } else if (entryType == 0 && values.length == 5) {
            // Five and two value forms lack the last field, so Integer.MIN_VALUE fills it; code 0
            // with (4, 5) becomes (-1, 4, 5, 0, 0, Integer.MIN_VALUE).
            GsmCellEntry gsmEntry = new GsmCellEntry(this
                    , values[0], values[1], values[2], values[3], values[4]
                    , Integer.MIN_VALUE);
            recorderEvents.put(gsmEntry.collect());
        } else if (entryType == 0 && values.length == 2) {
            GsmCellEntry gsmEntry = new GsmCellEntry(this, -1, values[0], values[1], 0
                    , 0, Integer.MIN_VALUE);
            recorderEvents.put(gsmEntry.collect());
        } else if (entryType == 1 && values.length == 5) {
            CdmaCellEntry cdmaEntry = new CdmaCellEntry(this
                    , values[0], values[1], values[2], values[3], values[4]
                    , Integer.MIN_VALUE);
            recorderEvents.put(cdmaEntry.collect());
        } else if (entryType == 2 && values.length == 5) {
            LteCellEntry lteEntry = new LteCellEntry(this
                    , values[0], values[1], values[2], values[3], values[4]
                    , Integer.MIN_VALUE);
            recorderEvents.put(lteEntry.collect());
        } else if (entryType == 2 && values.length == 2) {
            LteCellEntry lteEntry = new LteCellEntry(this, -1, values[0], values[1], 0
                    , 0, Integer.MIN_VALUE);
            recorderEvents.put(lteEntry.collect());
        } else if (entryType == 3 && values.length == 5) {
            WcdmaCellEntry wcdmaEntry = new WcdmaCellEntry(this
                    , values[0], values[1], values[2], values[3], values[4]
                    , Integer.MIN_VALUE);
            recorderEvents.put(wcdmaEntry.collect());
        } else if (entryType == 3 && values.length == 2) {
            WcdmaCellEntry wcdmaEntry = new WcdmaCellEntry(this, -1, values[0], values[1], 0
                    , 0, Integer.MIN_VALUE);
            recorderEvents.put(wcdmaEntry.collect());
        }
    }

    public String toJsonString() {
        // One array element per recorded reading, oldest first.
        return recorderEvents.toString();
    }

    /**
     * Decodes an obfuscated string: two characters per byte, then a chained XOR.
     */
    public static String decryptString(String s, int key) {
        try {
            // Every two input characters make one byte, the first giving the high four bits and
            // the second the low four, each as its position in the lookup string; an odd trailing
            // character is ignored.
            int byteCount = s.length() / 2;
            char[] chars = s.toCharArray();
            byte[] bytes = new byte[byteCount];
            for (int i = 0; i < byteCount; i++) {
                int offset = i * 2;
                int high = "".indexOf(chars[offset]) << 4;
                bytes[i] = (byte) ("".indexOf(chars[offset + 1]) | high);
            }
            // Only the low eight bits of key count after the cast.
            byte mask = (byte) (key ^ 0x6b);
            int length = bytes.length;
            // The first byte is unmasked with a fixed constant, while each later byte is XORed
            // with the mask and with the byte before it as it was before decoding.
            bytes[0] ^= 0x3f;
            byte previous = bytes[0];
            int index = 1;
            while (index < length) {
                // current keeps the still-encoded byte, because the chain uses the previous input
                // byte, not its decoded form.
                byte current = bytes[index];
                bytes[index] = (byte) (previous ^ bytes[index] ^ mask);
                index++;
                previous = current;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            // Any exception is printed and becomes an empty result, so callers never see a throw.
            e.printStackTrace();
            return "";
        }
    }
}
