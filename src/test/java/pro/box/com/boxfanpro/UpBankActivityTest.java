/*
 * Tests of the bank card screens, reached through the settings' bank row. The intent that row
 * starts picks the screen: UpBankActivity for user 1001 and UpSheBankActivity for user 1003. On
 * UpBankActivity the bank name follows the typed card number, and saving needs the card photo
 * uploaded and a phone number; the tests then check the user record on the server, including that
 * the uploaded file exists there.
 */
package pro.box.com.boxfanpro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bank card screen, opened from the settings' bank row. */
@RunWith(RobolectricTestRunner.class)
public class UpBankActivityTest extends ServerTest {

    /** Answers the photo picker the view's tap started with a real image file, as Matisse does. */
    static void pickPhoto(Activity activity, int viewId) throws Exception {
        // Granting on the application lets the tap open the picker without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.findViewById(viewId).performClick();
        // Taken as a plain started activity, not one for a result, and it must be Matisse's
        // picker.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zhihu.matisse.ui.MatisseActivity", picker.getComponent().getClassName());
        // The picker's answer is a file Uri to bytes written into the cache folder.
        File image = new File(activity.getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0));
        }
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(image));
        // The result carries the picked Uris under the same extra key the picker uses.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_selection", picked));
    }

    /**
     * Opens the settings and taps the bank row, but only returns the started intent, so a caller
     * can check which screen it names or open it.
     */
    private Intent bankRow() {
        SettingActivity settings = open(SettingActivity.class, null);
        settings.findViewById(R.id.r_BankNO).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void typedCardNumberGetsItsBankAndTheCardIsSavedWithItsPhoto() throws Exception {
        loginAs("1001");
        Intent intent = bankRow();
        assertEquals(UpBankActivity.class.getName(), intent.getComponent().getClassName());
        UpBankActivity activity = open(UpBankActivity.class, intent);
        EditText bankName = (EditText) activity.findViewById(R.id.editBankName);
        // For 1001 the name first reads 中国工商银行; waiting for it first makes sure the later change
        // comes from the typed number.
        waitFor(() -> bankName.getText().toString().equals("中国工商银行"));
        ((EditText) activity.findViewById(R.id.editBankNO)).setText("6217000012345678");
        waitFor(() -> bankName.getText().toString().equals("中国建设银行"));

        pickPhoto(activity, R.id.txtUpload);
        waitFor(() -> ((TextView) activity.findViewById(R.id.txtUpload)).getText().toString().equals("上传成功"));
        ((EditText) activity.findViewById(R.id.editBankPhone)).setText("13800000001");
        activity.findViewById(R.id.btnSure).performClick();
        // The screen finishes only after the save succeeds, so waiting on that means the server
        // has the new values.
        waitFor(activity::isFinishing);
        JsonObject user = server.user("1001");
        assertEquals("6217000012345678", user.get("bank_card_no").getAsString());
        assertEquals("中国建设银行", user.get("bank_name").getAsString());
        assertEquals("13800000001", user.get("bank_phone").getAsString());
        String img = user.get("bank_card_img").getAsString();
        // The stored path must start with /upload/ and name a non-empty file in the server's
        // upload folder, so the photo bytes really arrived.
        assertTrue(img, img.startsWith("/upload/") && new File(server.uploadDir, img.substring("/upload/".length())).length() > 0);
    }

    @Test
    public void unknownCardsHaveNoBankAndTheSecondModeGetsItsOwnScreen() throws Exception {
        loginAs("1001");
        UpBankActivity activity = open(UpBankActivity.class, bankRow());
        EditText bankName = (EditText) activity.findViewById(R.id.editBankName);
        waitFor(() -> bankName.getText().toString().equals("中国工商银行"));
        ((EditText) activity.findViewById(R.id.editBankNO)).setText("999999123");
        waitFor(() -> bankName.getText().toString().equals("无对应银行"));

        // Logging in again replaces the stored user, so the same settings row now starts
        // UpSheBankActivity.
        loginAs("1003");
        assertEquals(UpSheBankActivity.class.getName(), bankRow().getComponent().getClassName());
    }
}
