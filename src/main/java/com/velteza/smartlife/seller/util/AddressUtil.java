/*
 * Static text helpers. They format amounts to two decimals, join address parts, compute a file's
 * MD5 as lowercase hex, and build an unencoded query string from a map. The class keeps no state.
 * Failures fall back to the input or an empty string instead of throwing.
 */
package com.velteza.smartlife.seller.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

/**
 * 金额、地址、文件MD5和查询串的文本处理
 */
public class AddressUtil {

    /**
     * 金额保留两位小数（四舍五入），如 "5" -> "5.00"；不是数字时原样返回
     */
    public static String getNumber2(String amount) {
        try {
            // Trimming allows padded input, so " 2.345 " becomes "2.35". toPlainString avoids
            // exponent form, so "1E+3" gives "1000.00". A null amount throws before the try can
            // fall back.
            return new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    /**
     * 地址和街道（门牌）拼成完整地址，空的部分略去
     */
    public static String getRealAddress(String address, String street) {
        // Nulls become empty strings, so (null, null) gives "" and never the text "null". No
        // separator is added between the two parts.
        return (address == null ? "" : address) + (street == null ? "" : street);
    }

    /**
     * 文件的MD5（小写十六进制）
     */
    public static String getMD5Checksum(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                digest.update(buffer, 0, length);
            }
            // BigInteger(1, …) reads the digest as positive, and %032x pads with zeros, so a
            // digest that starts with zero bytes still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            // A missing or unreadable file gives an empty string, not null.
            return "";
        }
    }

    /**
     * 参数拼成查询串 "?k1=v1&k2=v2"（值不编码）；没有参数时为空串
     */
    public static String getMapToString(Map params) {
        StringBuilder sb = new StringBuilder();
        for (Object o : params.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            // The first entry gets "?" and later ones "&", so {a=1, b=2} becomes "?a=1&b=2" in the
            // map's iteration order. Keys and values go through String.valueOf, so a null value
            // prints as "null".
            sb.append(sb.length() == 0 ? "?" : "&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
