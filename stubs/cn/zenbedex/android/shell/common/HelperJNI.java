// Stand-in for the fingerprint SDK's native library (a .so loaded through System.loadLibrary) that
// backs HelperJNI: the same statics, doing in Java what the callers show (md5, baseband, id state,
// id copies kept as files under the given directory and slot).
package cn.zenbedex.android.shell.common;

import android.content.Context;

import cn.zenbedex.android.core.IdState;
import cn.zenbedex.android.core.util.SystemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class HelperJNI {

    public static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /** op 2: export IdState.rawId; op 3: IdState.key of id source i; other ops: nothing to do here */
    public static void exprot(int op, int i) {
        if (op == 2) {
            IdState.exportedId = IdState.rawId;
        } else if (op == 3) {
            String owner = context != null ? context.getPackageName() : "";
            IdState.key = simplemd5((owner + i).getBytes(StandardCharsets.UTF_8)).substring(0, 16);
        }
    }

    /** native findings; none without the native library */
    public static String shooted() {
        return null;
    }

    public static String simplemd5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getBaseBand() {
        return SystemInfo.get("gsm.version.baseband");
    }

    public static String tdread(String dir, int type, int slot) {
        File file = new File(dir, ".td" + type + "_" + slot);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int n = in.read(data);
            return new String(data, 0, Math.max(n, 0), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static void tdwrite(String dir, int type, int slot, String value) {
        if (dir == null || value == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, ".td" + type + "_" + slot))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }
}
