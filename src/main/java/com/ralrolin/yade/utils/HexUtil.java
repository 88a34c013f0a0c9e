/*
 * Hex helpers: strict encoding of bytes to uppercase hex, strict decoding of uppercase hex pairs,
 * and a loose pair parser. normalizeHex chains the loose parser into the uppercase encoder to turn
 * arbitrary text into canonical hex.
 */
package com.ralrolin.yade.utils;

import java.util.ArrayList;
import java.util.List;

public final class HexUtil {

    /**
     * bytes转换成String(大写)
     *
     * @param bytes 需要解析的byte数组
     * @return String
     */
    public static String bytesToHexUpper(byte[] bytes) {
        StringBuilder sb = new StringBuilder();

        for (byte b : bytes) {
            // Masking with 0xFF widens the byte to 0–255, so -1 becomes "ff", padded and
            // uppercased to "FF", not a sign-extended "ffffffff".
            String s = Integer.toHexString(b & 0xFF);
            if (s.length() == 1) {
                sb.append("0" + s);
            } else {
                sb.append(s);
            }
        }

        return sb.toString().toUpperCase();
    }

    /**
     * String转换成bytes
     *
     * @param hexStr String字符串同
     * @return byte[]
     */
    public static byte[] hexStringToBytes(String hexStr) {

        // Odd-length input ignores its last character, and each pair combines a high and a low
        // nibble from hexCharValue.
        int length = hexStr.length() / 2;
        byte[] byteResult = new byte[length];
        char[] charArray = hexStr.toCharArray();
        int j;
        for (int i = 0; i < length; i++) {
            j = i * 2;
            int result = (hexCharValue(charArray[j]) << 4) | hexCharValue(charArray[j + 1]);
            byteResult[i] = (byte) result;
        }
        return byteResult;
    }

    /**
     * Returns 0–15 only for '0'–'9' and 'A'–'F'. Every other character, lowercase letters
     * included, gives -1.
     */
    private static int hexCharValue(char a) {
        return (byte) "0123456789ABCDEF".indexOf(a);
    }

    /**
     * 空字符串（null 或 ""）
     */
    public static boolean isEmpty(final CharSequence cs) {
        if (cs == null || cs.length() <= 0) {
            return true;
        }

        return false;
    }

    /**
     * 将HexString转换为Byte数组
     *
     * @param hex Hex string
     */
    public static byte[] parseHexLoose(String hex) {
        List<Byte> l = new ArrayList<Byte>();
        int v = 0;

        // A null input returns null and never reaches the parsing loop.
        if (hex == null)
            return null;

        char[] chars = hex.toCharArray();
        // Characters are read as fixed pairs at even offsets, and a trailing unpaired character is
        // dropped. A pair whose first character is a space is skipped as a whole.
        for (int i = 0; i + 1 < chars.length; i += 2) {
            if (chars[i] == ' ') {
                continue;
            } else if ((48 <= chars[i] && chars[i] <= 57)) {
                v = (chars[i] - 48);
            } else if (97 <= chars[i] && chars[i] <= 102) {
                v = ((chars[i] - 'a' + 10));
            } else if (65 <= chars[i] && chars[i] <= 70) {
                v = ((chars[i] - 'A' + 10));
            } else {
                // An unrecognized first character counts as a 0 high nibble, and an unrecognized
                // second character adds nothing. So "G5" gives 0x05 and "5G" gives 0x50.
                v = 0;
            }
            v <<= 4;

            if (48 <= chars[i + 1] && chars[i + 1] <= 57) {
                v += (chars[i + 1] - 48);
            } else if (97 <= chars[i + 1] && chars[i + 1] <= 102) {
                v += ((chars[i + 1] - 'a' + 10));
            } else if (65 <= chars[i + 1] && chars[i + 1] <= 70) {
                v += ((chars[i + 1] - 'A' + 10));
            }

            l.add((byte) v);
        }

        // Returns null rather than an empty array when no pair was read, for example for the
        // one-character input "A".
        if (l.size() > 0) {
            byte result[] = new byte[l.size()];

            for (int i = 0; i < l.size(); i++) {
                result[i] = l.get(i);
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * 将多种多样的Hex字符串规范化为一般格式, 非法字符将被忽略
     *
     * @param hex 任意字符串，可以是16进制与任意非法字符的混合
     * @return 合法的16进制字符串
     */
    public static String normalizeHex(String hex) {
        // Null and "" come back unchanged. Other input that yields no pairs comes back as "". For
        // example, "a1b2" becomes "A1B2".
        if ((hex == null) || hex.length() == 0) {
            return hex;
        }
        byte[] bytes = parseHexLoose(hex);
        return bytes == null ? "" : bytesToHexUpper(bytes);
    }

}
