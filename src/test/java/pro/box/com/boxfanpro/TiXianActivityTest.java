/*
 * Robolectric tests of the withdrawal screen, run against the test backend as seed user 1001,
 * whose balance starts at 5000.00. Each test opens TiXianActivity with no intent, types an amount,
 * taps 提交 and then checks the toasts, the server's user and withdrawal records, and the UserInfo
 * kept under "userKey". Server replies come on another thread, so the tests poll with waitFor and
 * do not read the screen straight after a tap.
 */
package pro.box.com.boxfanpro;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import pro.box.com.boxfanpro.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TiXianActivityTest extends ServerTest {

    /**
     * Opens the screen only after the first reply has filled the tips list, so the notice dialog
     * that submit accepts can be shown (see the test that taps before the types arrive).
     */
    private TiXianActivity openAs1001() throws Exception {
        loginAs("1001");
        TiXianActivity activity = open(TiXianActivity.class, null);
        ListView tips = activity.findViewById(R.id.mListView);
        waitFor(() -> tips.getAdapter() != null);
        return activity;
    }

    /** Enters the amount, taps 提交 and accepts the fee notice. */
    private static void submit(TiXianActivity activity, String amount) {
        ((EditText) activity.findViewById(R.id.editText3)).setText(amount);
        activity.findViewById(R.id.btnSure).performClick();
        // Clicks the newest AlertDialog, which must be the fee notice the tap just opened; if the
        // screen had refused earlier, an older dialog or none would be found.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted on the main looper; the server's answer still has to be
        // awaited afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void withdrawalLowersTheBalanceAndTheCheckUsesTheNewOne() throws Exception {
        TiXianActivity activity = openAs1001();
        String screen = texts(activity.getWindow().getDecorView());
        assertTrue(screen, screen.contains("张伟") && screen.contains("5000.00") && screen.contains("无发票")
                && screen.contains("3个工作日内审核到账"));
        submit(activity, "100");
        // 4900.00 is 5000.00 minus the 100 just withdrawn; the balance is refreshed only when the
        // reply lands.
        waitFor(() -> text(activity, R.id.txtHefen).equals("4900.00"));
        assertEquals("4900.00", server.user("1001").get("amount").getAsString());
        // The screen also rewrites the stored UserInfo, so later screens see the new balance
        // without logging in again.
        assertEquals("4900.00", ((UserInfo) Utils.getObjectFromShare(activity, "userKey")).user.amount);
        // The new record is looked up by id 4 and must hold the amount with two decimals and
        // status "0".
        JsonObject record = server.find("withdrawals", "id", "4");
        assertEquals("100.00", record.get("amount").getAsString());
        assertEquals("0", record.get("status").getAsString());
        // refused on the screen from the refreshed balance, before anything is sent
        submit(activity, "4950");
        // The pause and idle let anything still posted run, so the latest toast read is the last
        // one shown.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("提现额度不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitBeforeTheTypesHaveComeShowsNoNotice() throws Exception {
        loginAs("1001");
        // Holding the server's monitor keeps the invoice-type reply back, so the tap below happens
        // before the types exist.
        synchronized (server) { // the server answers getInvoiceType only after this block
            TiXianActivity activity = open(TiXianActivity.class, null);
            ((EditText) activity.findViewById(R.id.editText3)).setText("100");
            activity.findViewById(R.id.btnSure).performClick();
        }
        // No notice dialog may appear while the types are missing.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void invoiceWithdrawalNeedsTrackingNumberAndUploadedPhoto() throws Exception {
        TiXianActivity activity = openAs1001();
        // Checks run in a fixed order, one toast per tap: amount first, then (with an invoice
        // chosen) the tracking number, then the uploaded photo.
        activity.findViewById(R.id.btnSure).performClick();
        assertEquals("请输入提现金额！", ShadowToast.getTextOfLatestToast());
        ((RadioButton) activity.findViewById(R.id.have)).setChecked(true);
        ((EditText) activity.findViewById(R.id.editText3)).setText("200");
        activity.findViewById(R.id.btnSure).performClick();
        assertEquals("请输入发票快递单号", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.editOrderNO)).setText("SF5566");
        activity.findViewById(R.id.btnSure).performClick();
        assertEquals("请上传发票图片", ShadowToast.getTextOfLatestToast());

        // With both permissions granted the upload tap goes straight to the picker instead of
        // asking.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.findViewById(R.id.txtUpload).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/invoice.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The content Uri is backed by an 8 by 8 PNG made on the spot, so the screen can read real
        // image bytes through its ContentResolver.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        // The picked Uri is returned under "extra_result_selection", the extra the screen reads
        // the selection from.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_result_selection", new ArrayList<>(Collections.singletonList(photo))));
        waitFor(() -> text(activity, R.id.txtUpload).equals("上传成功"));

        submit(activity, "200");
        // 4800.00 is 5000.00 minus 200; the invoice record is found by its tracking number, has
        // type "2" and points at the uploaded file.
        waitFor(() -> server.user("1001").get("amount").getAsString().equals("4800.00"));
        JsonObject record = server.find("withdrawals", "orderNo", "SF5566");
        assertEquals("2", record.get("type").getAsString());
        assertTrue(record.get("imgUrl").getAsString().startsWith("/upload/"));
    }
}
