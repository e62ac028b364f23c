/*
 * Helpers for empty checks and short random ids made from UUID bits.
 */
package mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil;

import java.util.UUID;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * There are 62 symbols, so each 16-bit group is reduced modulo 62 to pick one.
     */
    private static final char[] CHARS =
            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();

    /** null 或 "" */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** 8 位随机字母数字串：a random UUID's 32 hex digits, 4 at a time, each mapped onto 62 characters */
    public static String getShortUuid() {
        // Without the hyphens a UUID is exactly 32 hex digits, so the 8 slices of 4 digits use all
        // of them.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            // Each slice is 0..65535; for example "00ff" is 255, and 255 % 62 = 7 picks CHARS[7],
            // 'h'.
            int n = Integer.parseInt(uuid.substring(i * 4, i * 4 + 4), 16);
            sb.append(CHARS[n % CHARS.length]);
        }
        return sb.toString();
    }
}
