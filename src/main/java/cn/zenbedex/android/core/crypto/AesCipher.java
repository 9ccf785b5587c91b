/*
 * Encrypts and decrypts byte arrays with a symmetric cipher and carries the ciphertext as
 * uppercase hex text encoded in CHARSET, with HexUtil doing the hex step. The text that encrypt
 * produces is the form decrypt expects, so the two are used as a pair with the same key bytes. The
 * key algorithm, the transformations and the charset names are all produced at run time by
 * decodeString.
 */
package cn.zenbedex.android.core.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * 密钥算法名
     */
    public static final String ALGORITHM = AesCipher.decodeString("", 126);
    /**
     * 字符集
     */
    public static final String CHARSET = AesCipher.decodeString("", 124);

    /**
     * Reverses encrypt: data must be hex text in CHARSET, which is turned back into raw bytes
     * before deciphering. Null inputs give null, but every other failure (bad key, wrong padding,
     * malformed hex) propagates to the caller.
     */
    public static byte[] decrypt(byte[] data, byte[] secretKey)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (data == null || secretKey == null) {
            return null;
        }

        SecretKeySpec key = new SecretKeySpec(secretKey, ALGORITHM);
        Cipher cipher = Cipher.getInstance(AesCipher.decodeString("", 91));
        cipher.init(Cipher.DECRYPT_MODE, key);
        // HexUtil.fromHex returns null for empty text, so an empty data array hands doFinal a null
        // buffer.
        return cipher.doFinal(HexUtil.fromHex(new String(data, CHARSET)));
    }

    /**
     * 加密
     *
     * @param data      要加密的数据
     * @param secretKey 密钥
     * @return 加密后的数据（16进制文本的字节），失败时为null
     */
    public static byte[] encrypt(byte[] data, byte[] secretKey) {
        if (data == null || secretKey == null) {
            return null;
        }
        try {
            SecretKeySpec key = new SecretKeySpec(secretKey, ALGORITHM);
            Cipher cipher = Cipher.getInstance(AesCipher.decodeString("", 88));
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Any exception here, such as an unusable key, is swallowed and turned into null,
            // unlike decrypt.
            return HexUtil.toHex(cipher.doFinal(data)).getBytes(CHARSET);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each pair of characters becomes one byte through a lookup table, high nibble first. The
     * first byte is XORed with a fixed constant, and each later byte is XORed with the previous
     * stored byte and a key byte derived from code. Any exception is printed and yields an empty
     * string rather than propagating.
     */
    public static String decodeString(String str, int code) {
        try {
            byte[] b = new byte[str.length() / 2];
            int l = b.length;
            char[] cs = str.toCharArray();

            for (int i = 0; i < l; i++) {
                int i2 = i * 2;
                b[i] = (byte) ("".indexOf(cs[i2]) << 4 | "".indexOf(cs[i2 + 1]));
            }
            // The key byte here is code XOR 100, while HttpHelper uses code XOR 10, so the same
            // text and code do not decode alike in both classes.
            byte b0 = (byte) (100 ^ code);
            l = b.length;
            b[0] ^= (byte) 73;
            byte b1 = b[0];
            for (int i = 1; i < l; ++i) {
                byte b2 = b[i];
                b[i] = (byte) (((byte) b1 ^ b[i]) ^ b0);
                // b1 keeps the byte before it was changed, so the chain runs over stored bytes,
                // not decoded ones.
                b1 = b2;
            }
            return new String(b, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
