package mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密（可逆，名为 MD5）
 * AES/GCM keyed by the salt: the key is SHA-256(salt) and the IV, fixed so that equal text gives
 * equal cipher text, is the first 12 bytes of SHA-256 of that key. Cipher text is Base64
 * (NO_WRAP). Text not made with the same salt fails GCM's tag check and decrypts to null.
 */
public class MD5 {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    private final SecretKeySpec key;
    private final GCMParameterSpec iv;

    public MD5(String salt) {
        byte[] keyBytes = sha256(salt.getBytes(StandardCharsets.UTF_8));
        key = new SecretKeySpec(keyBytes, "AES");
        iv = new GCMParameterSpec(128, Arrays.copyOf(sha256(keyBytes), 12));
    }

    /** 加密 */
    public String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 解密；不是用这个 salt 加密的文字返回 null */
    public String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return new String(cipher.doFinal(in), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
