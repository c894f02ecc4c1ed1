/*
 * Turns a string into AES ciphertext under the key and IV held in the fields, and renders any byte
 * array as lowercase hex. The two methods share no state, so a caller runs encrypt and then passes
 * its result to bytesToHex.
 */
package com.zentatia.spin.activity;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// Encrypts the point ids that the rewards server decrypts: AES-128-CBC, zero padded, sent as hex
public class MCrypt {
    private static final String IV = "4e1f0a9c72d3b658";
    private static final String SECRET_KEY = "b75ae90481c16f7d";
    private final IvParameterSpec ivspec = new IvParameterSpec(IV.getBytes(StandardCharsets.US_ASCII));
    private final SecretKeySpec keyspec = new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.US_ASCII), "AES");

    public byte[] encrypt(String text) throws Exception {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
        // NoPadding accepts only whole 16-byte blocks, so the data is zero-extended to the next
        // multiple: 5 bytes become 16, 16 stay 16, 17 become 32. An empty string gives an empty
        // array.
        return cipher.doFinal(Arrays.copyOf(data, (data.length + 15) / 16 * 16));
    }

    public static String bytesToHex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as ff and
            // not as a sign-extended value. %02x keeps the leading zero, so 10 prints as 0a.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
