/*
 * Builds the bytes the backend serves and parses its uploads: small PDFs with computed
 * cross-reference offsets, filler videos with MP4 box headers, solid PNGs whose hue comes from the
 * name's hash, AES-CBC encryption with the random IV prepended, and a multipart splitter keyed by
 * field name. Every method is static, and the only shared state is the SecureRandom used for IVs.
 */
package soccer.tutor.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/** Generated files for the stub backend: PDFs, dummy videos, PNGs, download encryption and multipart parsing. */
final class Blobs {
    private static final SecureRandom RND = new SecureRandom();
    private static final Pattern NAME = Pattern.compile("(?<![a-z])name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

    static final class Part {
        String filename;
        byte[] data;
    }

    static byte[] pdf(String title, int pages) {
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(i == 0 ? "" : " ").append(4 + 2 * i).append(" 0 R");
        obj(sb, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
        obj(sb, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        obj(sb, offsets, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages; i++) {
            String text = "BT /F1 24 Tf 72 760 Td (" + esc(title) + ") Tj 0 -40 Td (Page " + (i + 1) + " of " + pages + ") Tj ET";
            obj(sb, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            obj(sb, offsets, "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(offsets.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static void obj(StringBuilder sb, List<Integer> offsets, String body) {
        offsets.add(sb.length());
        sb.append(offsets.size()).append(" 0 obj\n").append(body).append("\nendobj\n");
    }

    private static String esc(String s) {
        return s.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    static byte[] video(String name, int size) {
        byte[] b = new byte[size];
        ByteBuffer bb = ByteBuffer.wrap(b);
        bb.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(512).put("isommp41".getBytes(StandardCharsets.US_ASCII));
        bb.putInt(size - 24).put("free".getBytes(StandardCharsets.US_ASCII));
        for (int i = bb.position(); i < size; i++) b[i] = (byte) (name.hashCode() + i);
        return b;
    }

    static byte[] png(String name) {
        int w = 120, h = 160;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[w * h];
        Arrays.fill(px, java.awt.Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        img.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Same format as the app's EncryptionUtils: 16-byte IV + AES-256/CBC/PKCS5 ciphertext, key = SHA-256(UTF-8 token). */
    static byte[] encrypt(byte[] data, String token) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        RND.nextBytes(iv);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] enc = c.doFinal(data);
        byte[] out = Arrays.copyOf(iv, 16 + enc.length);
        System.arraycopy(enc, 0, out, 16, enc.length);
        return out;
    }

    static Map<String, Part> multipart(String type, byte[] body) {
        Map<String, Part> parts = new HashMap<>();
        int bi = type == null ? -1 : type.indexOf("boundary=");
        if (bi < 0) return parts;
        String boundary = type.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        for (String p : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = p.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = p.substring(0, h), data = p.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher n = NAME.matcher(head), f = FILE.matcher(head);
            if (!n.find()) continue;
            Part part = new Part();
            part.filename = f.find() ? f.group(1) : null;
            part.data = data.getBytes(StandardCharsets.ISO_8859_1);
            parts.put(n.group(1), part);
        }
        return parts;
    }
}
