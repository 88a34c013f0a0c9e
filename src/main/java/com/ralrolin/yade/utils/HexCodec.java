/*
 * Static conversions between byte arrays and uppercase hex text, between hex text and strings in a
 * given charset, and from an int to a 32-character binary string.
 */
package com.ralrolin.yade.utils;

public class HexCodec {

    /*
     *把16进制byte数组转成字符串
     */
    public static String bytesToHex(byte[] src) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < src.length; i++) {
            // Formatter treats a negative byte as unsigned for %X, so (byte) -1 gives "FF" and 10
            // gives "0A".
            stringBuffer.append(String.format("%02X", src[i]));
        }
        return stringBuffer.toString();
    }

    /*
     *把16进制的串转成byte数组
     */
    public static byte[] hexToBytes(String src) {
        // Odd-length input drops its last character: "ABC" gives one byte. Each pair is parsed as
        // 0–255, and byteValue wraps values over 127, so "FF" becomes -1. A non-hex pair throws
        // NumberFormatException, and hexToString does not catch it because this call sits outside
        // its try.
        byte[] ret = new byte[src.length() / 2];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = Integer.valueOf(src.substring(i * 2, i * 2 + 2), 16)
                    .byteValue();
        }
        return ret;
    }

    /*
     *把16进制的串转成byte数组，再转成参数传入的格式
     */
    public static String hexToString(String src, String inCode, String outCode) {
        byte[] inBytes = hexToBytes(src);
        try {
            if (inCode.equals(outCode)) {
                return new String(inBytes, inCode);
            } else {
                // The text is decoded with inCode and re-encoded with the platform default charset
                // by getBytes(). Those bytes are then decoded as outCode. An unsupported charset
                // name lands in the catch and yields "".
                return new String(new String(inBytes, inCode).getBytes(),
                        outCode);
            }
        } catch (Exception e) {
        }
        return "";
    }

    /*
     *把16进制的串转成byte数组，再转成UTF-8的格式
     */
    public static String hexToUtf8(String src) {
        return hexToString(src, "UTF-8", "UTF-8");
    }

    /*
     *把16进制的串(由GBK生成的)转成byte数组，再转成UTF-8的格式
     */
    public static String decodeHexGbk(String src) {
        return hexToString(src, "GBK", "UTF-8");
    }

    /*
     *把整数转为32位的2进制数串
     */
    public static String intToBinary(int n) {
        char[] chars = new char[32];
        for (int i = 0; i < 32; i++)   //处理32位数据
        {
            // Each pass isolates bit i and writes it from the right. For n = 5 the last three
            // characters become "101" and the rest stay '0'. Negative numbers show their
            // two's-complement bits, so -1 gives 32 ones.
            int temp = (n >> i) & (0x1);   //最低位逐位向右移
            chars[31 - i] = (char) (temp + '0');      //数字转换成字符
        }
        return new String(chars);
    }
}
