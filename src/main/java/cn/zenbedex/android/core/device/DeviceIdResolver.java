/*
 * Resolves a device id from three stored copies: shared preferences, a file in the app files
 * directory, and external storage. resolveDeviceId reads each copy and decrypts it with a key that
 * native HelperJNI code leaves in IdState. It then picks the id that CountComparator orders first
 * and hands it to an IdWriteTask on a new thread. Problems are recorded as bits in flags. When no
 * copy decrypts, an id from generateUuid is used instead. The static fields idCounts, flags and
 * deviceId hold the results of the last call and are read through the getters.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;
import android.text.TextUtils;

import cn.zenbedex.android.core.IdState;
import cn.zenbedex.android.core.appscan.FileUtils;
import cn.zenbedex.android.core.appscan.SharedPrefs;
import cn.zenbedex.android.core.appscan.StringUtils;
import cn.zenbedex.android.core.config.StringTable;
import cn.zenbedex.android.core.crypto.AesCipher;
import cn.zenbedex.android.shell.common.HelperJNI;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class DeviceIdResolver {


    /**
     * Maps each decrypted id to how many sources held it; replaced only when some source decrypts,
     * otherwise it keeps the previous call's map.
     */
    public static Map idCounts;
    /**
     * Bit set of the last resolve: bits 1 to 3 mark an empty source, bits 5 to 7 a failed
     * decryption, and bits 9 and 10 a prefs or files copy that differs from the chosen id.
     */
    public static int flags;
    /**
     * Decrypted prefs, files and storage values joined with two separators; set only on the branch
     * where some source decrypts.
     */
    public static String deviceId;




    public static Map getIdCounts() {
        return idCounts;
    }

    public static int getFlags() {
        return flags;
    }


    public static String generateUuid() {
        // The caller gets whatever IdState.exportedId holds after the native call below, not
        // necessarily this UUID string.
        IdState.rawId = UUID.randomUUID().toString();
        // hand the new id to native code and read back its result
        HelperJNI.exprot(2, 0);
        return IdState.exportedId;
    }


    /**
     * 查找deviceId,并记录来源标识
     */
    public static String resolveDeviceId(Context context) {
        // Cleared first so bits from an earlier call do not carry over.
        flags = 0;
        // Slot 0 is never filled, matching the unused values[0], so index i means source i in both
        // arrays.
        String[] sources = {null, null, null, null};

        // read all sources; if none of them yields an id, generate a new one
        String prefs_id = readFromPrefs(context);
        String file_id = readFromFilesDir(context);
        String storage_id = readFromStorage(context);
        String[] values = new String[]{"", prefs_id, file_id, storage_id};

        // Example: prefs present, files empty and storage null gives flags = 4 | 8 = 12.
        for (int i = 1; i < values.length; i++) {
            // flag missing sources
            if (values[i] == null || values[i].length() == 0)
                flags |= (1 << i);
        }
        // A value that fails to decrypt adds 16 << i to flags; a missing value just yields null
        // with no extra bit.
        sources[1] = decryptRecordingFailure(1, values[1]);
        sources[2] = decryptRecordingFailure(2, values[2]);
        sources[3] = decryptRecordingFailure(3, values[3]);

        // Also taken when the key cannot be loaded, since every decrypt then returns null.
        if (StringUtils.isAllBlank(sources)) {
            String newId = generateUuid();
            // The write runs off the calling thread, so the new id is returned before it is
            // stored.
            Thread writeThread = new Thread(new IdWriteTask(context,newId));
            String threadName = decodeHex("", 126);
            writeThread.setName(threadName);
            writeThread.start();
            return newId;
        } else {
            idCounts = new HashMap();
            for (String id : sources) {
                // Skips empty slots and one fixed decoded value, so neither is counted.
                if (!TextUtils.isEmpty(id) && !decodeHex("", 95).equals(id)) {
                    if (idCounts.containsKey(id)) {
                        idCounts.put(id, (Integer) idCounts.get(id) + 1);
                    } else {
                        idCounts.put(id, 1);
                    }
                }
            }
            // Which id comes first is decided entirely by CountComparator; keys it treats as equal
            // collapse into one TreeMap entry.
            TreeMap sorted_map = new TreeMap(new CountComparator());
            sorted_map.putAll(idCounts);

            // persist the most common ID

            String common_id = (String) sorted_map.firstKey();
            Thread writeThread = new Thread(new IdWriteTask(context,common_id));
            String threadName = decodeHex("", 54);
            writeThread.setName(threadName);
            writeThread.start();


            // set bit flag if one out of sources has inconsistency with the most common ID
            if (sources[1] != null && !common_id.equals(sources[1]))
                flags |= (1 << 9);
            // Example: files differing from the chosen id adds 1024 (bit 10), while a prefs
            // mismatch adds 512; storage has no mismatch bit.
            if (sources[2] != null && !common_id.equals(sources[2]))
                flags |= (1 << 10);


            // Separators are appended even for empty slots, so each value keeps its position in
            // the joined string.
            StringBuilder sb = new StringBuilder();

            if (!TextUtils.isEmpty(sources[1])) {
                sb.append(sources[1]);
            }
            sb.append(decodeHex("", 18));
            if (!TextUtils.isEmpty(sources[2])) {
                sb.append(sources[2]);
            }
            sb.append(decodeHex("", 126));
            if (!TextUtils.isEmpty(sources[3])) {
                sb.append(sources[3]);
            }
            deviceId = sb.toString();

            return common_id;
    }
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String readFromStorage(Context context) {
        // Uses the same argument 1 as writeToStorage, so reads and writes address the same stored
        // copy.
        return FileUtils.readFromStorage(context, 1);
    }

    public static void saveToPrefs(Context context, String id) {
        writeToPrefs(context, id);
    }

    public static void writeToPrefs(Context context, String id) {
        SharedPrefs.putString(context,StringTable.PREF_KEY_DEVICE_ID,id);
    }



    public static String readFromPrefs(Context context) {
        // An empty stored string becomes null, so the caller treats it like a missing preference.
        String idFromSp = (String) SharedPrefs.getDefault(context, StringTable.PREF_KEY_DEVICE_ID, "");
         return idFromSp.equals("") ? null : idFromSp;
    }

    public static String readFromFilesDir(Context context) {
        String filePath = context.getFilesDir().getAbsolutePath();
        // Same path as writeToFilesDir, so reads and writes stay paired.
        File file = new File(filePath, StringTable.FILE_NAME_DEVICE_ID);
        return FileUtils.readFileHead(file);
    }

    /**
     * Asks HelperJNI for the key, retrying once if IdState.key is still null, then AES-encrypts
     * value. Returns null if the key stays null, value is null, or encryption throws.
     */
    public static String encryptOrNull(int i, String value) {

        HelperJNI.exprot(3,i);

        if (IdState.key == null) HelperJNI.exprot(3,i);
        if (IdState.key == null) return null;

        if (value == null) return null;
        try {
            return new String(AesCipher.encrypt(value.getBytes(decodeHex("", 26)), IdState.key.getBytes(decodeHex("", 54))), decodeHex("", 112));
        } catch (Exception e) {
        }
        return null;
    }

    public static String encrypt(int i, String value) {

       return encryptOrNull(i, value);
    }

    /**
     * Mirrors encryptOrNull for decryption, but returns null for empty input and records a thrown
     * decryption in flags.
     */
    public static String decryptRecordingFailure(int i, String value) {

        HelperJNI.exprot(3,i);


        if (IdState.key == null) HelperJNI.exprot(3,i);

        if (IdState.key == null) return null;

        if (TextUtils.isEmpty(value)) {
            return null;
        }

        try {
            return new String(AesCipher.decrypt(value.getBytes(decodeHex("", 84)), IdState.key.getBytes(decodeHex("", 14))), decodeHex("", 25));
        } catch (Exception e) {
            // Example: a failure for storage, i = 3, sets 16 << 3 = 128.
            flags |= 16 << i;
        }
        return null;
    }


    public static void writeToStorage(Context context, String id) {
        FileUtils.writeToStorage(context, id, 1);
    }

    public static void saveToInternal(Context context, String id) {
        writeToFilesDir(context, id);

    }

    public static void saveToStorage(Context context,String id){
        writeToStorage(context,id);
    }


    public static void writeToFilesDir(Context context, String id) {
        String filePath = context.getFilesDir().getAbsolutePath();
        File file = new File(filePath, StringTable.FILE_NAME_DEVICE_ID);
        FileUtils.writeFile(file, id);
    }

    // decodes an obfuscated hex string with a rolling XOR
    public static String decodeHex(String hex, int key) {
        // Also the fallback result: on any exception the stack trace is printed and this is
        // returned.
        String charset = "";
        try {
            int len = hex.length() / 2;
            char[] chars = hex.toCharArray();
            String digits = "";
            byte[] bytes = new byte[len];
            for (int i = 0; i < len; i++) {
                int pos = i * 2;
                // Each pair of characters becomes one byte, the first giving the high nibble, with
                // both looked up as positions in digits.
                int high = digits.indexOf(chars[pos]) << 4;
                bytes[i] = (byte) (digits.indexOf(chars[pos + 1]) | high);
            }
            // Each byte after the first is undone by XOR with the previous still-encoded byte and
            // key ^ 0x3e. Decoding must therefore run left to right, keeping the encoded copy in
            // E1.
            byte K1 = (byte) (key ^ 0x3e);
            int L = bytes.length;
            // The first byte uses only the fixed 0x54 mask and seeds the chain.
            bytes[0] ^= 0x54;
            byte previous = bytes[0];

            for (int j = 1; j < L; j++) {
                byte E1 = bytes[j];
                bytes[j] = (byte) (previous ^ bytes[j] ^ K1);
                previous = E1;
            }
            String result = new String(bytes, charset);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return charset;
        }
    }

}
