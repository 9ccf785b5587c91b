/*
 * Holds a helper that hands a finished collector back to its callback, plus string constants built
 * by decode when the class loads. SignatureIdClient uses these constants for its component,
 * action, property name and lookup keys.
 */
package cn.zenbedex.android.deviceid.oaid.client;

import cn.zenbedex.android.collector.service.AbstractInfoCollector;

public class IdCallbackDispatcher {
    // 来源采集完成, 交回回调
    public static void reportCollected(AbstractInfoCollector collector) {
        // The callback is optional; with none set, the collected collector is dropped without
        // error.
        if (collector.callback != null) {
            collector.callback.onCollected(collector);
        }
    }


    /**
     * Each constant is computed once during class initialization, so decode runs eight times
     * before any member here is first used.
     */
    public static final String SERVICE_PACKAGE = decode("", 117);
    public static final String SERVICE_CLASS = decode("", 13);
    public static final String ID_KEY = decode("", 103);
    public static final String ID_ACTION = decode("", 92);
    public static final String TOKEN_KEY = decode("", 122);
    public static final String DESCRIPTOR = decode("", 93);
    public static final String SERVICE_ACTION = decode("", 90);
    public static final String FALLBACK_KEY = decode("", 49);

    // 解密字符串
    public static String decode(String value, int mod) {
        try {
            String strDe = "";
            int i = 0;
            // Key byte is mod XOR 1; for example, mod 117 gives 116.
            byte n = (byte) (mod ^ 1);
            int lenth = value.length();
            byte[] bt = new byte[lenth / 2];
            // Each pair of characters becomes one byte: the first character's index in the lookup
            // alphabet gives the high nibble and the second's gives the low nibble. An odd
            // trailing character is ignored.
            for (int l = 0; l < lenth / 2; l++) {
                char chr1 = value.toCharArray()[l * 2];
                int s = strDe.indexOf(chr1);
                int ge = s << 4;
                char chr2 = value.toCharArray()[l * 2 + 1];
                int c = strDe.indexOf(chr2);
                bt[l] = (byte) (ge | c);
            }
            int len = bt.length;
            bt[0] = (byte) (bt[0] ^ 60);
            int x = i + 1;
            byte last = bt[i];
            // Each later byte is XORed with the key and the previous still-encoded byte, which is
            // saved in now before the overwrite, so bytes must be processed in order.
            for (i = x; i < len; i++) {
                byte now = bt[i];
                bt[i] = (byte) (last ^ n ^ bt[i]);
                last = now;
            }
            return new String(bt, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
