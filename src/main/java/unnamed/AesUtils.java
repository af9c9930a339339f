package unnamed;

import com.elbebex.push.common.utils.HexUtil;
import com.wifi.openapi.common.log.WkLog;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesUtils {
    /**
     * Always appends 1 to 16 spaces, so a byte length already a multiple of 16 gains a full block.
     * Example: 20 bytes get 12 spaces, giving 32.
     */
    private static String padToBlockSize(String v) {
        int extraLen = v.getBytes().length % 16;

        String padded = v;
        for(int i = 0; i < 16 - extraLen; ++i) {
            String appended = padded + " ";
            padded = appended;
        }

        return padded;
    }

    /**
     * Null or empty input gives "". A null or empty key or iv returns the input unchanged. The key
     * bytes must be 16, 24 or 32 long and the iv 16; any cipher error gives "".
     */
    public static String encryptAes(String v, String key, String iv) {
        if (v == null) {
            return "";
        } else if (v.length() == 0) {
            return "";
        } else if (key != null) {
            if (key.length() == 0) {
                return v;
            } else if (iv != null) {
                if (iv.length() == 0) {
                    return v;
                } else {
                    IvParameterSpec zeroIv = new IvParameterSpec(iv.getBytes());
                    SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");

                    try {
                        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                        // 1 is Cipher.ENCRYPT_MODE.
                        cipher.init(1, keySpec, zeroIv);
                        String data = padToBlockSize(v);
                        byte[] encryptBytes = cipher.doFinal(data.getBytes());
                        String encryptedData = HexUtil.toHexString(encryptBytes);
                        return encryptedData;
                    } catch (Exception e) {
                        WkLog.e(e);
                        return "";
                    }
                }
            } else {
                return v;
            }
        } else {
            return v;
        }
    }


}
