/*
 * Builds and checks short-lived encrypted tokens that carry a key string and a validity window.
 * createToken joins the prefix, key, start and end times with "$#$" separators and inserts a
 * random filler word at every space. It then encrypts with two-key triple DES derived from the MD5
 * of the secret and Base64-encodes the result. parseToken reverses each step, then checks the
 * prefix and time window, so both sides must share the same secret and prefix.
 */
package ir.tapsell.tapsellvideosdk.services.tokenhelper;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Random;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TokenCipher {
    // Plain text of a token: "prefix $#$ key $#$ start $#$ end $#$ ", with a random
    // filler word inserted at every space, encrypted with DESede and Base64 encoded.
    private String secret;
    private String tokenPrefix;

    public TokenCipher(String secret, String tokenPrefix) {
        this.secret = secret;
        this.tokenPrefix = tokenPrefix;
    }

    /**
     * Picks count letters from 'a' to 't' (nextInt(20) gives 0 to 19) using an unseeded Random, so
     * the output differs on each call.
     */
    private static String randomLetters(int count) {
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = (char) ('a' + r.nextInt(20));
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Behaves like Arrays.copyOfRange: bytes past the end of original stay zero, so copying 16
     * bytes with from 0 and to 24 yields 24 bytes whose last 8 are zero.
     */
    public static byte[] copyRange(byte[] original, int from, int to) {
        if (from > to)
            throw new IllegalArgumentException();
        int originalLength = original.length;
        if (from < 0 || from > originalLength)
            throw new ArrayIndexOutOfBoundsException();
        int newLength = to - from;
        int copyLength = Math.min(newLength, originalLength - from);
        byte[] copy = new byte[newLength];
        System.arraycopy(original, from, copy, 0, copyLength);
        return copy;
    }

    /** validates a token.
     * @param encryptedToken token to be validated.
     * @param now the verification time
     * @return The developer's key if valid, else null.
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public String parseToken(String encryptedToken, long now)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] decoded = Base64.decode(encryptedToken, Base64.NO_WRAP);
        String[] splitted = decryptText(decoded).split(" ");

        StringBuilder sb = new StringBuilder();

        // The decrypted text alternates real words and filler, so keeping the even indexes drops
        // the filler. For example, "a xq $#$ kw b" rebuilds as "a $#$ b ". A leading space in the
        // prefix yields an empty first element that rebuilds as that same space.
        for (int i = 0; i < splitted.length; i+=2) {
            sb.append(splitted[i] + " ");
        }
        String plainText = sb.toString();

        if (!plainText.startsWith(tokenPrefix)) {
            return null;
        }
        // data[0] is the prefix, and data[1] to data[3] are the key, start and end padded with
        // spaces that trim removes. Missing fields or non-numeric times throw unchecked
        // exceptions, which the callers in TokenProvider catch as Exception.
        String[] data = plainText.split(Pattern.quote("$#$"));
        String developerKey = data[1].trim();
        long from = Long.parseLong(data[2].trim());
        long to = Long.parseLong(data[3].trim());
        // Times are in milliseconds; a token from createToken with 180 seconds spans exactly
        // 180000 and is still accepted.
        if (to - from > 180 * 1000) {
            return null; // Token lifetime too high.
        }
        // Tolerates clock skew of one fifth of the lifetime before the start: for a 180000 ms
        // token, now may be up to 36000 ms early. A now equal to the end is still valid.
        if (now < from - (to - from) / 5) {
            return null;
        } else if (now > to) {
            return null;
        }
        return developerKey;
    }

    /** creates a token for the given developerKey which expires after the given validity seconds.
     * @throws UnsupportedEncodingException
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public String createToken(Date startDateTime, String developerKey, int validitySeconds)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // validitySeconds * 1000 is int arithmetic, so values above 2147483 wrap before being
        // added to the start.
        Date endDateTime = new Date(startDateTime.getTime() + validitySeconds * 1000);

        // Seeding with the start time makes the filler lengths repeat for equal start times, while
        // randomLetters still picks fresh letters.
        Random rand = new Random(startDateTime.getTime());

        String plainText = tokenPrefix + " $#$ " + developerKey + " $#$ " + startDateTime.getTime() + " $#$ " + endDateTime.getTime() + " $#$ ";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < plainText.length(); i++) {
            if (plainText.charAt(i) == ' ') { // Add some fuss
                // Each space becomes " word " with a word of 1 to 9 letters, so "a b" may become
                // "a kq b"; parseToken depends on exactly this pattern.
                sb.append(" " + randomLetters(11).substring(0, rand.nextInt(9) + 1) + " ");
            } else {
                sb.append(plainText.charAt(i));
            }
        }

        byte[] encrypted = encryptText(sb.toString());
        String result = Base64.encodeToString(encrypted, Base64.NO_WRAP);
        return result;
    }

    protected String decryptText(byte[] encryptedText)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // MD5 gives 16 bytes and copyRange pads them to 24. The loop then copies bytes 0 to 7 over
        // bytes 16 to 23, giving the K1 K2 K1 layout DESede takes as a 24-byte key.
        byte[] secretBytes = MessageDigest.getInstance("md5").digest(secret.getBytes("utf-8"));
        secretBytes = TokenCipher.copyRange(secretBytes, 0, 24);
        for (int j = 0, k = 16; j < 8; ) {
            secretBytes[k++] = secretBytes[j++];
        }

        SecretKeySpec key = new SecretKeySpec(secretBytes, "DESede");
        // Key, IV and transformation must match encryptText; a different secret usually surfaces
        // as BadPaddingException from doFinal.
        IvParameterSpec iv = new IvParameterSpec(new byte[8]);
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        byte[] plainTextPlainBytes = cipher.doFinal(encryptedText);
        String plainText = new String(plainTextPlainBytes, "UTF-8");
        return plainText;
    }

    /**
     * Mirrors decryptText with the same key derivation, IV and transformation, encoding the text
     * as UTF-8 so multibyte characters round-trip.
     */
    protected byte[] encryptText(String plainText)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] secretBytes = MessageDigest.getInstance("md5").digest(secret.getBytes("utf-8"));
        secretBytes = TokenCipher.copyRange(secretBytes, 0, 24);
        for (int j = 0, k = 16; j < 8; ) {
            secretBytes[k++] = secretBytes[j++];
        }

        SecretKeySpec key = new SecretKeySpec(secretBytes, "DESede");
        IvParameterSpec iv = new IvParameterSpec(new byte[8]);
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] plainTextBytes = plainText.getBytes("utf-8");
        byte[] encryptedPed = cipher.doFinal(plainTextBytes);
        return encryptedPed;
    }

}
