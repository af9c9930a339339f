/*
 * Encrypts and decrypts strings with AES in CBC mode without cipher padding, and builds MD5
 * request signatures. encrypt pads the text with spaces to a multiple of 16 bytes, encrypts it and
 * turns the bytes into text through EncodeUtil.encode. decrypt reverses this through
 * EncodeUtil.decode, and the string it returns keeps the padding spaces. Key and IV strings are
 * used as their default-charset bytes, so AES's key and 16-byte IV lengths decide whether
 * Cipher.init accepts them. signParams joins the parameter values in sorted key order, appends the
 * secret and hashes the result.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对字串进行加密解密。
 */
public final class CryptoUtil {
  /**
   * Returns null for null or empty input and for any failure in decoding or decryption, since
   * every exception is caught. Unlike encrypt, it does not check the key or IV for emptiness.
   */
  public static String decrypt(String str, String keyStr, String iv) {
    if (TextUtils.isEmpty(str)) {
      return null;
    }
    IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
    SecretKeySpec spec = new SecretKeySpec(keyStr.getBytes(), "AES");

    try {
      Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
      cipher.init(Cipher.DECRYPT_MODE, spec, ivParameterSpec);
      byte[] encrypted = EncodeUtil.decode(str);
      byte[] original = cipher.doFinal(encrypted);
      return new String(original);
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Null or empty text gives null. An empty key or IV returns the text itself, unencrypted, so the
   * result alone does not show whether encryption happened.
   */
  public static String encrypt(String str, String keyStr, String iv) {
    if (TextUtils.isEmpty(str)) {
      return null;
    } else if (TextUtils.isEmpty(keyStr) || TextUtils.isEmpty(iv)) {
      return str;
    } else {
      IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes());
      SecretKeySpec spec = new SecretKeySpec(keyStr.getBytes(), "AES");

      try {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, spec, ivParameterSpec);
        // NoPadding accepts only whole 16-byte blocks, so the text is space-padded first;
        // otherwise doFinal would throw and the method would return null.
        byte[] encrypted = cipher.doFinal(padToBlockSize(str).getBytes());
        return EncodeUtil.encode(encrypted);
      } catch (Exception e) {
        return null;
      }
    }
  }

  /**
   * Appends spaces until the default-charset byte length is a multiple of 16. A length already on
   * a boundary still gets a full extra block: 5 bytes gives unit 5 and 11 spaces, so 16; 16 bytes
   * gives unit 0 and 16 spaces, so 32.
   */
  private static String padToBlockSize(String str) {
    int blockSize = 16;
    int unit = str.getBytes().length % blockSize;
    for (int i = 0; i < blockSize - unit; i++) {
      str += " ";
    }
    return str;
  }

  /**
   * Keys are sorted in natural String order and only the values are joined, so {b=2, a=1} with
   * secret s hashes "12s". A null value is appended as the text null.
   */
  public static String signParams(Map<String, String> params, String secret) {
    Object[] keys = params.keySet().toArray();
    Arrays.sort(keys);
    StringBuffer t = new StringBuffer();
    for (Object key : keys) {
      t.append(params.get(key));
    }
    t.append(secret);
    String sign = md5(t.toString());
    return sign;
  }

  /**
   * Hashes the UTF-8 bytes and encodes the 16-byte digest with EncodeUtil.encode; returns null
   * only if MD5 or UTF-8 is unavailable.
   */
  private static String md5(String text) {
    final String encoding = "UTF-8";
    try {
      MessageDigest e = MessageDigest.getInstance("MD5");
      e.update(text.getBytes(encoding));
      return EncodeUtil.encode(e.digest());
    } catch (NoSuchAlgorithmException
        | UnsupportedEncodingException ignore) {
      return null;
    }
  }
}
