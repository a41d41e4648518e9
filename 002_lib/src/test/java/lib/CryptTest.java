/*
 * Checks Crypt's round trips for strings, bytes and serialized objects, and that a wrong key or an
 * IV of the wrong length gives null, with the exception written to the log file. Each encrypt call
 * returns the IV first and the ciphertext second, and decrypt takes ciphertext, key and IV in that
 * order.
 */
package lib;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CryptTest {

    /**
     * Sixteen ASCII bytes, which makes an AES-128 key.
     */
    private final byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void valuesComeBackWithTheSameKey() {
        byte[][] string = Crypt.encryptString("Sušárna 2 - dub", key);
        assertEquals("Sušárna 2 - dub", Crypt.decryptString(string[1], key, string[0]));

        byte[] bytes = {1, 2, 3, (byte) 0xFF};
        byte[][] encrypted = Crypt.encryptBytes(bytes, key);
        // The IV is 16 bytes, one AES block.
        assertEquals(16, encrypted[0].length);
        assertArrayEquals(bytes, Crypt.decryptBytes(encrypted[1], key, encrypted[0]));

        List<Integer> addresses = new ArrayList<>(Arrays.asList(1, 3, 240));
        byte[][] object = Crypt.encryptObject(addresses, key);
        assertEquals(addresses, Crypt.decryptObject(object[1], key, object[0]));
    }

    @Test
    public void wrongKeyOrIvGivesNullAndALoggedException() throws Exception {
        byte[] iv = new byte[16];
        // Encrypted here with the same cipher settings, so only the key or the IV handed to Crypt
        // below differs.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal("Sušárna 2 - dub".getBytes(StandardCharsets.UTF_8));
        File log = new File(OS.isWindows() ? "log.txt" : "log");
        // Lines already in the log are counted so that only this test's entries are checked.
        int before = log.exists() ? Files.readAllLines(log.toPath()).size() : 0;

        assertNull(Crypt.decryptString(encrypted, "fedcba9876543210".getBytes(StandardCharsets.US_ASCII), iv));
        // AES/CBC needs a 16-byte IV, so the 8-byte one is refused.
        assertNull(Crypt.decryptObject(encrypted, key, new byte[8]));

        List<String> lines = Files.readAllLines(log.toPath());
        String added = String.join("\n", lines.subList(before, lines.size()));
        assertTrue(added, added.contains("BadPaddingException"));
        assertTrue(added, added.contains("InvalidAlgorithmParameterException"));
    }
}
