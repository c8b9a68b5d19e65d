package soccer.tutor.reader.utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;

/**
 * File format: 16-byte random IV + AES-256/CBC/PKCS5Padding ciphertext; key = SHA-256(UTF-8 token).
 */
public class EncryptionUtils {

    private static final int IV_LENGTH = 16;

    public static String generateEToken() {
        return UUID.randomUUID().toString();
    }

    /**
     * Encrypts srcPath into dstPath with the token; the source is read fully first, so both may
     * be the same file. Returns false on any error.
     */
    public static boolean encrypt(String srcPath, String dstPath, String eToken) {
        try {
            byte[] data = FileUtils.readFileToByteArray(new File(srcPath));
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE, eToken, iv).doFinal(data);
            try (FileOutputStream out = new FileOutputStream(dstPath)) {
                out.write(iv);
                out.write(encrypted);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the file's plain bytes; a null token means the file is not encrypted (demo files).
     * Returns null when the file can't be read or decrypted with the token.
     */
    public static byte[] decrypt(String path, String eToken) {
        try {
            byte[] data = FileUtils.readFileToByteArray(new File(path));
            if (eToken == null)
                return data;
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE, eToken, Arrays.copyOf(data, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher getCipher(int mode, String eToken, byte[] iv) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(eToken.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
