// Replacement of the app's backend server: the files it serves, made in code (solid-colour PNG pictures,
// one-page PDF documents, and the update package, a placeholder archive in place of a real APK).
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Each body is generated in memory from its arguments alone, with nothing read from disk: png and
 * pdf give the same bytes for the same input, and apk packs two text entries whose README names
 * the file, version name and code.
 */
final class Files {
    private Files() {
    }

    /** A w x h PNG of one colour picked from the name, so each picture differs but stays the same. */
    static byte[] png(String name, int w, int h) {
        int rgb = 0x404040 | (name.hashCode() & 0x7f7f7f) | 0x202020;
        byte[] rows = new byte[h * (1 + 3 * w)];
        for (int y = 0, k = 0; y < h; y++) {
            rows[k++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                rows[k++] = (byte) (rgb >> 16);
                rows[k++] = (byte) (rgb >> 8);
                rows[k++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (!deflater.finished()) z.write(chunk, 0, deflater.deflate(chunk));
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0);
        pngChunk(out, "IHDR", ihdr.array());
        pngChunk(out, "IDAT", z.toByteArray());
        pngChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A valid one-page PDF (Helvetica, so the lines are kept to ASCII). */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 18 Tf 72 770 Td");
        for (int i = 0; i < lines.size(); i++) {
            if (i == 1) text.append(" /F1 12 Tf");
            if (i > 0) text.append(" 0 -24 Td");
            text.append(" (").append(pdfText(lines.get(i))).append(") Tj");
        }
        text.append(" ET");
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                + " /Resources << /Font << /F1 5 0 R >> >> >>");
        objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");

        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.size()];
        for (int i = 0; i < objects.size(); i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static String pdfText(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '(' || c == ')' || c == '\\') b.append('\\').append(c);
            else if (c >= 32 && c < 127) b.append(c);
            else b.append('?');
        }
        return b.toString();
    }

    /** A zip entry with a fixed time, so the same file is served byte for byte on every download. */
    private static ZipEntry entry(String name) {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(0);
        return entry;
    }

    /** The update package: a zip archive that only says what it is (no real build is served). */
    static byte[] apk(String fileName, String versionName, int versionCode) {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(buf)) {
                zip.putNextEntry(entry("META-INF/MANIFEST.MF"));
                zip.write("Manifest-Version: 1.0\r\nCreated-By: replacement backend server\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                zip.closeEntry();
                zip.putNextEntry(entry("README.txt"));
                zip.write(("Placeholder for " + fileName + " (version " + versionName + ", code " + versionCode
                        + ") served by the replacement backend server; it is not an installable build.\n")
                        .getBytes(StandardCharsets.US_ASCII));
                zip.closeEntry();
            }
            return buf.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
