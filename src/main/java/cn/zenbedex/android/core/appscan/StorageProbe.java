package cn.zenbedex.android.core.appscan;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONObject;

public class StorageProbe {
    public static final String markerPathA = decodeString("", 119);
    public static final String markerPathB = decodeString("", 16);
    public static final String firstTimestampPath = decodeString("", 46);
    public static final String secondTimestampPath = decodeString("", 60);
    public static final String thirdTimestampPath = decodeString("", 103);
    public static final String fourthTimestampPath = decodeString("", 114);
    public static final String markerPathC = decodeString("", 84);

    public static String collectStorageInfo(Context context) {
        JSONObject resultJson = new JSONObject();
        if ("".equals(Environment.getExternalStorageState())
                && PermissionChecker.isPermissionGranted(context, "")) {
            try {
                boolean primaryMarker = new File(markerPathB).exists()
                        || new File(markerPathA).exists();
                if (primaryMarker) {
                    JSONObject itemJson = new JSONObject();
                    itemJson.put(decodeString("", 53), 1);
                    resultJson.put(decodeString("", 56), itemJson);
                }
                long firstTime = 0L;
                long secondTime = 0L;
                File firstFile = new File(firstTimestampPath);
                File secondFile = new File(secondTimestampPath);
                if (firstFile.exists()) {
                    firstTime = firstFile.lastModified();
                }
                if (secondFile.exists()) {
                    secondTime = secondFile.lastModified();
                }
                if (firstTime > 0L || secondTime > 0L) {
                    JSONObject itemJson = new JSONObject();
                    itemJson.put(decodeString("", 2), 1);
                    itemJson.put(decodeString("", 44),
                            String.valueOf(firstTime) + decodeString("", 73) + secondTime);
                    resultJson.put(decodeString("", 88), itemJson);
                }
                boolean externalFile = new File(
                        Environment.getExternalStorageDirectory().getAbsolutePath() + decodeString("", 39)
                ).exists();
                long thirdTime = 0L;
                long fourthTime = 0L;
                File thirdFile = new File(thirdTimestampPath);
                File fourthFile = new File(fourthTimestampPath);
                if (thirdFile.exists()) {
                    thirdTime = thirdFile.lastModified();
                }
                if (fourthFile.exists()) {
                    fourthTime = fourthFile.lastModified();
                }
                if (externalFile || thirdTime > 0L || fourthTime > 0L) {
                    JSONObject itemJson = new JSONObject();
                    JSONObject detailJson = new JSONObject();
                    if (externalFile) {
                        detailJson.put(decodeString("", 47), 1);
                    }
                    if (thirdTime > 0L || fourthTime > 0L) {
                        detailJson.put(decodeString("", 57),
                                String.valueOf(thirdTime) + decodeString("", 24) + fourthTime);
                    }
                    itemJson.put(decodeString("", 62), detailJson);
                    resultJson.put(decodeString("", 95), itemJson);
                }
                boolean markerFile = new File(markerPathC).exists();
                boolean fuseDetected = false;
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(decodeString("", 86)));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        if (line.contains(decodeString("", 100))) {
                            fuseDetected = true;
                            break;
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                if (markerFile || fuseDetected) {
                    JSONObject itemJson = new JSONObject();
                    JSONObject detailJson = new JSONObject();
                    if (markerFile) {
                        detailJson.put(decodeString("", 22), 1);
                    }
                    if (fuseDetected) {
                        detailJson.put(decodeString("", 2), 1);
                    }
                    itemJson.put(decodeString("", 33), detailJson);
                    resultJson.put(decodeString("", 54), itemJson);
                }
            } catch (Exception ignored) {
            }
        }
        return resultJson.toString();
    }

    // Decodes a hex-encoded, XOR-chained string
    public static String decodeString(String input, int seed) {
        String output;
        try {
            int len = input.length() / 2;
            char[] chars = input.toCharArray();
            byte[] bytes = new byte[len];
            for (int i = 0; i < len; ++i) {
                bytes[i] = (byte) ("".indexOf(chars[2 * i]) << 4 | "".indexOf(chars[2 * i + 1]));
            }
            int k = 0;
            byte key = (byte) (106 ^ seed);
            int length = bytes.length;
            bytes[k] ^= 0x46;
            byte item = bytes[k];
            for (int j = k + 1; j < length; j++) {
                byte current = bytes[j];
                bytes[j] ^= item ^ key;
                item = current;
            }
            output = new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            output = "";
        }
        return output;
    }
}
