/*
 * Encrypts and decrypts objects, strings and raw bytes with AES in CBC mode with PKCS5 padding
 * under a key the caller supplies. The object and string variants turn their input into bytes and
 * pass it to encryptBytes or decryptBytes. The IV returned by encryption must be handed back to
 * decryption. Crypto failures are logged through Log and give null.
 */
package lib;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypt {
    
    // <editor-fold defaultstate="collapsed" desc="Šifrování">
    public static byte[][] encryptObject(Object object, byte[] key) {
        byte[] bytes = Functions.serialize(object);
        return encryptBytes(bytes, key);
    }

    public static byte[][] encryptString(String message, byte[] key) {
        // getBytes here and new String in decryptString use the platform default charset, so both
        // ends must share it.
        return encryptBytes(message.getBytes(), key);
    }

    /**
     * Returns the generated IV and the cipher text, or null on failure.
     */
    public static byte[][] encryptBytes(byte[] object, byte[] key) {
        try {
            // The key must be 16, 24 or 32 bytes; any other length raises InvalidKeyException,
            // which is logged and turns into null.
            SecretKeySpec skey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            // Index 0 holds the random IV the cipher chose at init, and index 1 holds the cipher
            // text.
            return new byte[][]{cipher.getIV(), cipher.doFinal(object)};
        } catch (IllegalBlockSizeException | BadPaddingException | InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException ex) {
            Log.loguj(ex);
        }
        return null;
    }// </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Dešifrování">
    public static Object decryptObject(byte[] encryptedObject, byte[] key, byte[] IV) {
        byte[] bytes = decryptBytes(encryptedObject, key, IV);
        // If decryption failed, the null from decryptBytes goes straight to deserialize.
        return Functions.deserialize(bytes);
    }

    public static String decryptString(byte[] encryptedMessage, byte[] key, byte[] IV) {
        byte[] s = decryptBytes(encryptedMessage, key, IV);
        return s==null ? null : new String(s);
    }

    public static byte[] decryptBytes(byte[] encryptedBytes, byte[] key, byte[] IV) {
        try {
            SecretKeySpec skey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            // The IV must be the 16 bytes from index 0 of the encryptBytes result.
            cipher.init(Cipher.DECRYPT_MODE, skey, new IvParameterSpec(IV));
            return cipher.doFinal(encryptedBytes);
        } catch (IllegalBlockSizeException | BadPaddingException | InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException ex) {
            Log.loguj(ex);
        }
        return null;
    }
    // </editor-fold>  
}
