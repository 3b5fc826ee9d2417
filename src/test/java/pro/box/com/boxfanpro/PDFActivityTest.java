/*
 * Opens PDFActivity with a banner item whose pdfPath points at a file the test server serves. It
 * then checks the title, that the bytes saved to external storage match the seeded file, and how
 * the PDF view is set up. Native decoding is not available here, so the test waits for the view's
 * logged load error to know that loading was attempted.
 */
package pro.box.com.boxfanpro;

import android.content.Intent;
import android.os.Environment;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import pro.box.com.boxfanpro.info.BannerInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** PDFActivity downloads the item's PDF from the server and loads it into the PDF view. */
@RunWith(RobolectricTestRunner.class)
public class PDFActivityTest extends ServerTest {

    @Test
    public void downloadsTheItemsPdfAndLoadsIt() throws Exception {
        loginAs("1001");
        // External storage must read as mounted for the download to be written there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The item is built from JSON the way the app parses it, with type "-2" and pdfPath set to
        // the server's URL for reward.pdf.
        BannerInfo.Data item = new Gson().fromJson("{\"name\":\"POS机\",\"type\":\"-2\",\"pdfPath\":\"" + server.fileUrl("reward.pdf") + "\"}", BannerInfo.Data.class);
        PDFActivity activity = open(PDFActivity.class, new Intent().putExtra("info", item));
        assertEquals("POS机奖励说明\n", texts(activity.findViewById(R.id.textView18)));
        PDFView pdfView = (PDFView) activity.findViewById(R.id.pdfView);
        // The view's decoding reaches pdfium, whose native library only a device has; it reports that as its load error.
        waitFor(() -> !ShadowLog.getLogsForTag("PDFView").isEmpty());
        assertEquals("load pdf error", ShadowLog.getLogsForTag("PDFView").get(0).msg);
        File pdf = new File(Environment.getExternalStorageDirectory(), "hefen/hefen.pdf");
        // The download lands at hefen/hefen.pdf under external storage and must match the seeded
        // file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(server.seedDir, "files/reward.pdf").toPath()), Files.readAllBytes(pdf.toPath()));
        assertTrue(pdfView.isSwipeVertical());
    }
}
