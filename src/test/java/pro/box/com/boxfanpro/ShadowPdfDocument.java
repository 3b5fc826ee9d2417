/*
 * Stands in for PdfDocument's native side under Robolectric: startPage hands out a Page whose
 * Canvas draws into a fresh white bitmap kept in pages, and writeTo serializes those bitmaps as a
 * minimal PDF 1.4 file with one full-page image per page. Objects are numbered in the order
 * object() writes them, 1 for the catalog, 2 for the page tree, then three per page (page, content
 * stream, image), so page i is object 3 + 3i. Each object's byte offset is recorded as it is
 * written so the cross-reference table can be built at the end. finishPage does nothing, so
 * drawings already sit in the bitmaps when writeTo runs.
 */
package pro.box.com.boxfanpro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

/**
 * PdfDocument for tests, as Robolectric has no native PDF writer: each page is drawn on a bitmap,
 * and writeTo writes a PDF whose pages show those bitmaps as images.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /**
     * Bitmaps in startPage order; index i becomes page i of the written file.
     */
    private final List<Bitmap> pages = new ArrayList<>();

    /**
     * A fixed handle; the document's state lives in pages, not in any native object, so there is
     * nothing to free on close.
     */
    @Implementation
    protected long nativeCreateDocument() {
        return 1;
    }

    @Implementation
    protected void nativeClose(long document) {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        // One pixel per page unit, so the bitmap size equals the MediaBox written later.
        Bitmap bitmap = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        pages.add(bitmap);
        // Page's constructor is not public, hence the reflective call with the canvas that draws
        // into the bitmap.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(bitmap)), ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        int count = pages.size();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // For two pages this gives "3 0 R 6 0 R ", the page objects' numbers.
            kids.append(3 + 3 * i).append(" 0 R ");
        }
        write(pdf, "%PDF-1.4\n");
        object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>", null);
        object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + count + " >>", null);
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = pages.get(i);
            // For the second page (i = 1) the page is object 6, its content stream 7 and its image
            // 8.
            int w = bitmap.getWidth(), h = bitmap.getHeight(), page = 3 + 3 * i;
            object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + w + " " + h + "] /Contents " + (page + 1)
                    + " 0 R /Resources << /XObject << /Im0 " + (page + 2) + " 0 R >> >> >>", null);
            // Scales the unit-square image to w by h at the origin and draws it; q and Q save and
            // restore the graphics state around that.
            byte[] content = ("q " + w + " 0 0 " + h + " 0 0 cm /Im0 Do Q").getBytes(StandardCharsets.ISO_8859_1);
            object(pdf, offsets, "<< /Length " + content.length + " >>", content);
            ByteArrayOutputStream rgb = new ByteArrayOutputStream();
            // Three bytes per pixel, red, green, blue from the ARGB int with alpha dropped;
            // closing the deflater finishes the compressed stream before rgb.size() is read for
            // /Length.
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(rgb)) {
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int pixel = bitmap.getPixel(x, y);
                        deflater.write(new byte[]{(byte) (pixel >> 16), (byte) (pixel >> 8), (byte) pixel});
                    }
                }
            }
            object(pdf, offsets, "<< /Type /XObject /Subtype /Image /Width " + w + " /Height " + h
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + rgb.size() + " >>", rgb.toByteArray());
        }
        // startxref must point at the byte where the "xref" keyword starts.
        int xref = pdf.size();
        // One more entry than objects, for the free entry of object 0 that heads the table.
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            // Each entry is exactly 20 bytes: ten-digit offset, space, generation 00000, space, n,
            // space, newline.
            table.append(String.format("%010d 00000 n \n", offset));
        }
        write(pdf, table + "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(out);
    }

    private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String dictionary, byte[] stream) throws IOException {
        // Taken before the header so the offset points at the "N 0 obj" line itself.
        offsets.add(pdf.size());
        // The object number is the list size after the add, so numbering starts at 1 and follows
        // call order.
        write(pdf, offsets.size() + " 0 obj\n" + dictionary + "\n");
        if (stream != null) {
            write(pdf, "stream\n");
            pdf.write(stream);
            write(pdf, "\nendstream\n");
        }
        write(pdf, "endobj\n");
    }

    /**
     * ISO-8859-1 maps each char to one byte, so string lengths match byte counts and the content
     * stream's /Length, computed the same way, is exact.
     */
    private static void write(ByteArrayOutputStream pdf, String text) throws IOException {
        pdf.write(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
