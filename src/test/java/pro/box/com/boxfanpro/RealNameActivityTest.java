/*
 * Drives RealNameActivity, reached from the mine tab or opened directly, through its submit
 * checks, photo uploads and the server's answers. Photos are picked with
 * UpBankActivityTest.pickPhoto, whose upload shows a dialog that closes when done. A successful
 * application is stored in "mine_realname_applications" and sets is_realname to "2" both on the
 * server and in the user saved under "userKey". The mine tab then reports the application as under
 * review.
 */
package pro.box.com.boxfanpro;

import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pro.box.com.boxfanpro.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The real-name application, opened from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class RealNameActivityTest extends ServerTest {

    private static void submitShows(RealNameActivity activity, String toast) {
        // The toast is read right after the click, so this suits checks the screen makes before
        // sending anything.
        activity.findViewById(R.id.btnSub).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void field(RealNameActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void eachMissingItemIsNamedInOrderThenTheApplicationIsRecordedAndTheGateSaysUnderReview() throws Exception {
        loginAs("1002");
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.rbMine).performClick();
        // The mine tab's views exist only after its fragment is shown, so the wait comes before
        // the click.
        waitFor(() -> main.findViewById(R.id.txtRealName) != null);
        main.findViewById(R.id.txtRealName).performClick();
        RealNameActivity activity = open(RealNameActivity.class, shadowOf(main).getNextStartedActivity());
        // The name field starts filled from the logged-in user.
        assertEquals("李娜", ((EditText) activity.findViewById(R.id.editName)).getText().toString());

        int[] slots = {R.id.idcardZheng, R.id.idcardFan, R.id.idcardZheng2, R.id.bankImg};
        String[] missing = {"请上传身份证正面照片", "请上传身份证反面照片", "请上传手持身份证照片", "请上传银行卡正面照片"};
        // Each pass submits first, expecting the toast for the first photo still missing, then
        // uploads that photo; the four photos are asked for in the order of slots.
        for (int i = 0; i < slots.length; i++) {
            submitShows(activity, missing[i]);
            UpBankActivityTest.pickPhoto(activity, slots[i]);
            // Waiting for the upload dialog to close keeps the next submit from running before the
            // photo is in place.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // With every photo in place, the text fields are checked in order: name, phone, id card
        // number, bank card number.
        field(activity, R.id.editName, "");
        submitShows(activity, "请填写真实姓名");
        field(activity, R.id.editName, "李娜");
        field(activity, R.id.editPhone, "");
        submitShows(activity, "请填写手机号");
        field(activity, R.id.editPhone, "13800000002");
        submitShows(activity, "请填写身份证号");
        field(activity, R.id.editIdCard, "110101199203154321");
        submitShows(activity, "请填写银行卡号");
        field(activity, R.id.editBankNO, "6222020200998877665");
        activity.findViewById(R.id.btnSub).performClick();
        waitFor(activity::isFinishing);

        JsonObject application = server.find("mine_realname_applications", "uid", "1002");
        assertEquals("110101199203154321", application.get("idcardNo").getAsString());
        for (String photo : new String[]{"idcardFront", "idcardBack", "holdIdcard", "bankCardImg"}) {
            // Every photo field of the record holds a non-empty value.
            assertFalse(photo, application.get(photo).getAsString().isEmpty());
        }
        assertEquals("2", server.user("1002").get("is_realname").getAsString());
        // Reads the user the app saved locally, which must carry the same is_realname.
        UserInfo stored = (UserInfo) Utils.getObjectFromShare(RuntimeEnvironment.getApplication(), "userKey");
        assertEquals("2", stored.user.is_realname);

        MainActivity again = open(MainActivity.class, null);
        again.findViewById(R.id.rbMine).performClick();
        // A new MainActivity reads the stored user, so its btn_acc gate toasts that review is
        // pending.
        waitFor(() -> again.findViewById(R.id.btn_acc) != null);
        again.findViewById(R.id.btn_acc).performClick();
        assertEquals("实名认证审核中...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUploadLandsInItsOwnSlotWhenAnotherIsTappedMeanwhile() throws Exception {
        loginAs("1002");
        RealNameActivity activity = open(RealNameActivity.class, null);
        UpBankActivityTest.pickPhoto(activity, R.id.idcardZheng);
        // Cancelling the dialog only hides it; the front photo's upload keeps running while
        // another slot is tapped.
        ShadowDialog.getLatestDialog().cancel();
        activity.findViewById(R.id.idcardZheng2).performClick();
        // Submit is repeated until the front photo has landed in its own slot, at which point the
        // first missing item is the back side rather than the front or the handheld photo.
        waitFor(() -> {
            activity.findViewById(R.id.btnSub).performClick();
            return "请上传身份证反面照片".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void theServerRefusesABadIdNumberAndASecondApplication() throws Exception {
        loginAs("1004");
        RealNameActivity activity = open(RealNameActivity.class, null);
        for (int slot : new int[]{R.id.idcardZheng, R.id.idcardFan, R.id.idcardZheng2, R.id.bankImg}) {
            UpBankActivityTest.pickPhoto(activity, slot);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        field(activity, R.id.editIdCard, "110101199003071234");
        field(activity, R.id.editBankNO, "6228480010203040506");
        activity.findViewById(R.id.btnSub).performClick();
        // User 1004's application is refused with the under-review message, and the screen stays
        // open.
        waitFor(() -> "实名认证审核中...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // Setting is_realname back to "0" lets the next submit reach the id number check, where a
        // 14-digit number is refused.
        server.user("1004").addProperty("is_realname", "0");
        field(activity, R.id.editIdCard, "11010119900307");
        activity.findViewById(R.id.btnSub).performClick();
        waitFor(() -> "身份证号格式不对".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
