/*
 * String helpers for request signing. md5 produces a 32-character lowercase hex digest. sign
 * appends the digest of the text plus a secret as a trailing sign parameter. rsaSign encrypts text
 * under the embedded public key and returns the result as Base64. The sign overloads share one
 * output format and differ only in which secret constant they pass.
 * ChannelSdkManager.onChannelPayReturn uses the one-argument form on a sorted parameter string.
 */
package com.calvevia.sdk.net;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Utils {
    /**
     * PKCS#1 v1.5 padding is randomized, so encrypting the same text twice gives different output.
     */
    private static String RSA_SIGN = "RSA/ECB/PKCS1Padding";

    /**
     * Each of the 16 digest bytes becomes two hex characters, high nibble first. For byte 0xAB, (b
     * & 240) >> 4 is 10, giving 'A', and b & 15 is 11, giving 'B'; the result is lowercased to
     * "ab". The input is encoded with the platform default charset, unlike rsaSign, which sets
     * UTF-8.
     */
    public static String md5(String str) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hex = new char[32];
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes());
            for (int i = 0; i < digest.length; i++) {
                byte b = digest[i];
                hex[i * 2] = hexDigits[(b & 240) >> 4];
                hex[(i * 2) + 1] = hexDigits[b & 15];
            }
        } catch (NoSuchAlgorithmException e) {
        }
        return new String(hex).toLowerCase();
    }

    /** The RSA-encrypted srcStr in Base64, or null when the key or the cipher fails. */
    public static String rsaSign(String srcStr) {
        String signStr = null;
        try {
            // The key is decoded and parsed on every call rather than kept between calls.
            byte[] publicKeyByte = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(publicKeyByte));
            Cipher cipher = Cipher.getInstance(RSA_SIGN);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The UTF-8 bytes must fit in one RSA block, at most the key length in bytes minus 11.
            // Longer input raises IllegalBlockSizeException, and the method returns null.
            signStr = Base64.encodeToString(cipher.doFinal(
                    srcStr.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException |
                InvalidKeySpecException |
                IllegalBlockSizeException |
                BadPaddingException |
                NoSuchPaddingException |
                InvalidKeyException e) {
            e.printStackTrace();
        }
        return signStr;
    }

    public static String sign(String sortString) {
        return sign(sortString, "YOUR_APP_SECRET");
    }

    /**
     * The secret is appended with no separator and the digest covers the exact text. For example,
     * sign("a=1&b=2", s) gives "a=1&b=2&sign=" + md5("a=1&b=2" + s), so any reordering of the
     * parameters changes the sign.
     */
    public static String sign(String sortString, String appSecret) {
        return sortString + "&sign=" + md5(sortString + appSecret);
    }

    public static String signForum(String sortString) {
        return sign(sortString, "YOUR_FORUM_SECRET");
    }

    /**
     * An X.509 SubjectPublicKeyInfo key in Base64, split across concatenated literals, which
     * rsaSign decodes without line wrapping.
     */
    private static final String PUBLIC_KEY =
            "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAnJB3Mtbcgz6v6EqZ/6" +
                    "yCTKnSnvsGI7tqaOvS9JFz5iLT17xnYiwQ/7usbDUual5mjE/XoW0tvr4T3DRq" +
                    "SeSkYwyO3pNkwz/zW4qdEeOFuvuv916Vf5BCI9LJIvmITSvzyRva/xQkd1HYJh" +
                    "bgA15kKvxlMf/HonZT0YjnVOusFEwhqcRmuxQDshTeKpSOVsOBT603JgR2Ssvw" +
                    "REey8fXbQjtlYeQhsYOpfwryjsuoc5CyzW5+aLB6j4LsWtE4SlJCgyexmeA+Mi" +
                    "ZEBUAUMJnmLOoRzpPzXIwsl4WWqR+mvu0jIlsUCpyfZD/lt+ZCrWJDo//WgG+j" +
                    "1ADRIoq78CuGHuF5RKQYTYSmrdDQ+pZsrMhlRD+Zm6MKSSW6cQBhcmYTv3vkxC" +
                    "YqNM20LwGXfGSod0q7ymUskL/I5DYuldzaMTgUu6Oqwimb48PMXl7FF6nOS79T" +
                    "i4By9INDDHmtKSozt1ppTEec1ENpUS8yu4RnbJRlURrlx6cEvk++mDr8Ivwjqk" +
                    "0vYdOSrUt3igcfWOl3iJLEGFLRkpCcydJGMSCjvqR5La9rXZxKyi5X29D5yrvF" +
                    "wREpfjUO+femIbn8QmnsV4RduiySZoIioGC71HyT7y9XXpxjU9RYQrrZcIfklv" +
                    "VbYvsOyNHs8qeOzGaB1wePZkz5FP9APoASyWWsJQagI18CAwEAAQ==";
}
