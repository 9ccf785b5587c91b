package cn.zenbedex.android.core.appscan;

import cn.zenbedex.android.shell.common.CollectorError;

import cn.zenbedex.android.core.annotation.Order;
import cn.zenbedex.android.core.deviceinfo.CollectedData;
import cn.zenbedex.android.core.deviceinfo.EventState;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class AnnotatedFieldCollector {
    public static final String tag = decodeString("", 91);
    public static final String modeName = decodeString("", 87);
    public static final List excludedKeys = Arrays.asList(new Integer[]{});

    static public Map collectFields(CollectedData collectedData, String internalMode) throws IllegalAccessException {
        Map mapData = new HashMap();
        boolean isInternalMode = modeName.equals(internalMode);
        Field[] declaredFields = collectedData.getClass().getDeclaredFields();
        long timestamp = 0;
        long obfMode = 0;
        for (Field field : declaredFields) {
            if (field.isAnnotationPresent(Order.class)) {
                field.setAccessible(true);
                Order annotationInstance = field.getAnnotation(Order.class);
                int order = annotationInstance != null ? annotationInstance.value() : 0;
                if (order < 0) {
                    continue;
                }

                EventState fieldEvent = (EventState) field.get(collectedData);
                if (fieldEvent != null) {
                    EventState copyEvent = EventState.copyWithValue(fieldEvent);
                    if (order == 51) {
                        Object objValue = copyEvent.value;
                        if (objValue instanceof Long) {
                            obfMode = (Long) objValue;
                        }
                    }
                    if (order == 42) {
                        Object objValue = copyEvent.value;
                        if (objValue instanceof Long) {
                            timestamp = (Long) objValue;
                        }
                    }
                    if (copyEvent.value == null) {
                        copyEvent.value = "";
                    }
                    if (copyEvent.enabled) {
                        if (!isInternalMode) {
                            mapData.put(order, copyEvent.value);
                        } else if (!excludedKeys.contains(order)) {
                            mapData.put(order, copyEvent.value);
                        }
                    } else if (copyEvent.label != null) {
                        mapData.put(order, copyEvent.label);
                    }
                }
            }
        }
        // entry 51 is stored XORed with the value of entry 42
        if (timestamp != 0 && mapData.get(51) != null) {
            obfMode = obfMode ^ timestamp;
            mapData.put(51, obfMode);
        }
        if (!isInternalMode) {
            String errorMsg = CollectorError.getErrorMsg();
            if (!StringUtils.isBlank(errorMsg)) {
                JSONObject errorJson = new JSONObject();
                try {
                    errorJson.put(decodeString("", 124), errorMsg);
                } catch (JSONException ignored) {
                }
                EventState errorEvent = new EventState();
                errorEvent.enabled = true;
                errorEvent.code = 2;
                errorEvent.value = errorJson.toString();
                mapData.put(199, errorEvent.value);
            }
        }
        return mapData;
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
            byte key = (byte) (78 ^ seed);
            int length = bytes.length;
            bytes[k] ^= 0x0c;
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
