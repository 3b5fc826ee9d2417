/*
 * Walks the social-insurance application through its five screens (region and type, personal
 * details, ID-card photos, bank-card photos, signed agreement) and checks what the server records.
 * The screens are chained with next, which pops the intent the previous screen started and opens
 * the target with it, so each step runs on the data the step before passed on. Photos are written
 * as small PNG files and fed back as picker results, and pickPhoto waits for each upload's
 * progress dialog to close. The signature is drawn on ComViewAct with touch events and handed back
 * to the agreement screen as an activity result. Further tests cover each screen's empty-field
 * messages, an agreement sent without its photos, and a region tree that never loads.
 */
package pro.box.com.boxfanpro;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.info.SociaInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The social-insurance wizard and its signature pad. The screens preview the picked photos and the
 * signature through ImageView.setImageURI (ShadowFileImageDecoder); ShadowPdfDocument writes the
 * agreement's PDF.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPdfDocument.class, ShadowFileImageDecoder.class})
public class SocialInsuranceTest extends ServerTest {

    /** The activity the screen started, opened with the Intent it was given. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // If nothing was started, getComponent throws on the null intent; a different screen fails
        // the assertion instead.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Searches depth-first and returns the first Button whose text matches exactly, or null when
    // none does; a plain TextView with the same label is passed over.
    private static View withText(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof check sits in the loop condition, so a leaf view just runs zero
        // iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Appends the pickers in view-tree order, parents before children, which is the order
    // pickRegion reads as province, city and district.
    private static void columns(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            columns(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Turns the shown picker's three columns to the indices, one after the other, and taps 确定. */
    private static void pickRegion(SocialActivity activity, int province, int city, int district) throws Exception {
        activity.txtCity.performClick();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> columns = new ArrayList<>();
        columns(root, columns);
        int[] picks = {province, city, district};
        for (int i = 0; i < picks.length; i++) {
            NumberPicker column = columns.get(i);
            int old = column.getValue();
            column.setValue(picks[i]);
            // NumberPicker.setValue does not call the value-change listener, so the listener is
            // called by hand; without it the screen would never see the new value.
            shadowOf(column).getOnValueChangeListener().onValueChange(column, old, picks[i]);
        }
        // The confirm button is found by its label, because the test has no id for it.
        withText(root, "确定").performClick();
    }

    /** The activity started for a result, taken off the list of started activities too. */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity) {
        // Robolectric records a startActivityForResult both in the for-result list and in the
        // plain started list. The plain copy is removed when it names the same component, so a
        // later next() or getNextStartedActivity is not handed the picker or the pad.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent plain = shadowOf(activity).peekNextStartedActivity();
        if (plain != null && plain.getComponent().equals(started.intent.getComponent())) {
            shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    /** Taps a row of the bottom options dialog the view opens. */
    private static void choose(View field, int position) {
        field.performClick();
        // Assumes the options dialog's content view holds the ListView as its first child; the
        // cast fails if that layout changes.
        ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, position, position);
    }

    /**
     * Taps the photo slot, answers the picker with a real image and waits for its upload; the
     * other slots are tapped while it uploads, as after closing its dialog with Back.
     */
    private void pickPhoto(Activity activity, int slot, int... tapsWhileUploading) throws Exception {
        // Each slot id gets its own file in the app's cache directory, so a second photo does not
        // overwrite the first one.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + slot + ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 60x40 PNG is written, because the screen previews the picked file and uploads
            // its bytes; the flow test later checks that every stored upload is non-empty.
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF2D7BF0);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(slot).performClick();
        ShadowActivity.IntentForResult picker = startedForResult(activity);
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(image));
        // The picked Uri list is passed under "extra_result_selection", the extra the screen reads
        // the selection from.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_result_selection", picked));
        // The dialog is captured before the extra taps, which may open dialogs of their own. The
        // wait then follows this upload's progress dialog and not a later one.
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int other : tapsWhileUploading) {
            activity.findViewById(other).performClick();
        }
        waitFor(() -> !progress.isShowing());
    }

    private static void sign(Activity agreement) {
        agreement.findViewById(R.id.imgQian).performClick();
        ShadowActivity.IntentForResult request = startedForResult(agreement);
        // 98 is the request code the agreement screen uses for the pad. The same intent is passed
        // back with the result below, which ties that result to this request.
        assertEquals(98, request.requestCode);
        ComViewAct pad = open(ComViewAct.class, request.intent);
        View signView = pad.findViewById(R.id.signView);
        // Down, move and up at three distinct points draw one stroke, so the pad has something to
        // save when btnSure is tapped.
        signView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        signView.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 60, 40, 0));
        signView.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 90, 30, 0));
        pad.findViewById(R.id.btnSure).performClick();
        assertTrue(pad.isFinishing());
        // The pad's result code and intent are handed straight back to the agreement screen, as
        // Android does when the pad finishes.
        shadowOf(agreement).receiveResult(request.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
    }

    @Test
    public void applicationGoesThroughTheFiveStepsAndIsRecorded() throws Exception {
        loginAs("1001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SocialActivity social = open(SocialActivity.class, null);
        waitFor(() -> social.cityInfo != null);
        // Index 0 in every column gives 广东省-广州市-天河区, whose infoId 440106 and area are checked on
        // the recorded application.
        pickRegion(social, 0, 0, 0);
        // Type row 2 is recorded as type "3" and condition row 0 as conditions "1", each one more
        // than its row index.
        choose(social.txtType, 2);
        choose(social.txtTiao, 0);
        assertEquals("广东省-广州市-天河区", text(social, R.id.txtCity));
        assertEquals("社保+公积金", text(social, R.id.txtType));
        assertEquals("5284", text(social, R.id.txtSheJi));
        assertEquals("1611.62", text(social, R.id.txtSheAll));
        assertEquals("2300", text(social, R.id.txtGongJi));
        assertEquals("230.00", text(social, R.id.txtGongAll));
        // The monthly total is the two parts added together: 1611.62 for social insurance plus
        // 230.00 for the housing fund gives 1841.62, the monthAmount stored below.
        assertEquals("1841.62", text(social, R.id.txtHeji));
        social.findViewById(R.id.btnSub).performClick();

        SocialInfoActivity info = next(social, SocialInfoActivity.class);
        int[] fields = {R.id.editName, R.id.editIdCard, R.id.editAdr, R.id.editBank, R.id.editBkNo, R.id.editPhone};
        String[] values = {"张伟", "440106199001011234", "广州市天河区体育西路1号", "招商银行", "6225880212345678", "13800000001"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) info.findViewById(fields[i])).setText(values[i]);
        }
        info.findViewById(R.id.btnSub).performClick();

        SocialIdCardAct card = next(info, SocialIdCardAct.class);
        // Front and then back, each waited for, so both uploads finish before the step is
        // submitted.
        pickPhoto(card, R.id.imgZheng);
        pickPhoto(card, R.id.imgFan);
        card.findViewById(R.id.btnSub).performClick();
        SocialIdBankAct bank = next(card, SocialIdBankAct.class);
        pickPhoto(bank, R.id.imgZheng);
        pickPhoto(bank, R.id.imgFan);
        bank.findViewById(R.id.btnSub).performClick();

        AgreementAct agreement = next(bank, AgreementAct.class);
        // Submitting before signing only shows a toast and starts nothing.
        agreement.findViewById(R.id.btnSub).performClick();
        assertEquals("请先签名再继续", ShadowToast.getTextOfLatestToast());
        sign(agreement);
        agreement.findViewById(R.id.btnSub).performClick();
        // Submission goes through the server first, so the start of MainSheActivity is waited for
        // rather than read at once.
        waitFor(() -> shadowOf(agreement).peekNextStartedActivity() != null);
        Intent home = shadowOf(agreement).getNextStartedActivity();
        assertEquals(MainSheActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // the new main screen closes the flow, so Back can't reach the agreement again
        open(MainSheActivity.class, home);
        for (Activity step : new Activity[]{social, info, card, bank, agreement}) {
            assertTrue(step.isFinishing());
        }

        // The whole flow records exactly one application, holding the values entered on every
        // step.
        assertEquals(1, server.list("socialApplications").size());
        JsonObject application = server.list("socialApplications").get(0).getAsJsonObject();
        assertEquals("1001", application.get("uid").getAsString());
        assertEquals("440106", application.get("infoId").getAsString());
        assertEquals("天河区", application.get("area").getAsString());
        assertEquals("3", application.get("type").getAsString());
        assertEquals("1", application.get("conditions").getAsString());
        assertEquals("1841.62", application.get("monthAmount").getAsString());
        assertEquals("440106199001011234", application.get("idCard").getAsString());
        for (String photo : new String[]{"idcardZheng", "idcardFan", "bankZheng", "bankFan"}) {
            // Stored paths begin with /upload/. Stripping that prefix gives the file's name in the
            // server's upload directory, and each of those files must hold the uploaded bytes.
            assertTrue(new File(server.uploadDir, application.get(photo).getAsString().replace("/upload/", "")).length() > 0);
        }
        File pdf = new File(server.uploadDir, application.get("otherUrl").getAsString().replace("/upload/", ""));
        // A PDF file begins with the bytes %PDF. ISO-8859-1 maps each byte to one char, so the
        // first four bytes compare as text.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, "ISO-8859-1"));
    }

    @Test
    public void regionTypeAndConditionAreCheckedAndACityWithoutDistrictsCanBeChosen() throws Exception {
        loginAs("1001");
        SocialActivity social = open(SocialActivity.class, null);
        waitFor(() -> social.cityInfo != null);
        // Submitting with nothing chosen stops at the first check, the region.
        social.findViewById(R.id.btnSub).performClick();
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        // Province 1 has a city with no districts, so the label holds only two parts.
        pickRegion(social, 1, 0, 0);
        assertEquals("北京市-北京市", text(social, R.id.txtCity));
        assertEquals("6326", text(social, R.id.txtSheJi));
        assertEquals("2420", text(social, R.id.txtGongJi));
        // Beijing's base figures replace Guangzhou's as soon as the region changes, before any
        // type is chosen.
        assertEquals("2427.99", text(social, R.id.txtHeji));
        social.findViewById(R.id.btnSub).performClick();
        assertEquals("请选择代缴类型", ShadowToast.getTextOfLatestToast());
        // Type row 0 shows only the social-insurance section and hides the housing-fund one.
        choose(social.txtType, 0);
        assertEquals(View.VISIBLE, social.l_she.getVisibility());
        assertEquals(View.GONE, social.l_gong.getVisibility());
        social.findViewById(R.id.btnSub).performClick();
        assertEquals("请选择参保条件", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(social).getNextStartedActivity());
    }

    @Test
    public void personalDetailsAreCheckedOneByOne() {
        // The screen is opened directly with an empty SociaInfo, which skips the region step.
        SocialInfoActivity info = open(SocialInfoActivity.class, new Intent().putExtra("sociaInfo", new SociaInfo()));
        int[] fields = {R.id.editName, R.id.editIdCard, R.id.editAdr, R.id.editBank, R.id.editBkNo, R.id.editPhone};
        String[] checks = {"请输入姓名", "请输入身份证号", "请输入户籍地址", "请输入银行名称", "请输入银行卡号", "请输入手机号"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) info.findViewById(fields[i])).setText("  ");
            // Whitespace-only input counts as empty. With field i blank, the earlier fields filled
            // and the later ones never set, the message for field i is shown, which proves the six
            // fields are checked in this order.
            info.findViewById(R.id.btnSub).performClick();
            assertEquals(checks[i], ShadowToast.getTextOfLatestToast());
            ((EditText) info.findViewById(fields[i])).setText("1");
        }
        // Once all six fields hold "1" the loop never submits again, so no screen has been
        // started.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    /** Each upload keeps to the slot it was picked for, though the other slot is tapped meanwhile. */
    @Test
    public void photoStepsWaitForBothUploads() throws Exception {
        loginAs("1001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Intent intent = new Intent().putExtra("sociaInfo", new SociaInfo());
        SocialIdCardAct card = open(SocialIdCardAct.class, intent);
        // Submitting before any photo gives the front-photo message first.
        card.findViewById(R.id.btnSub).performClick();
        assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
        // The back slot is tapped while the front photo uploads. The back-photo message that
        // follows shows the upload filled only the front slot.
        pickPhoto(card, R.id.imgZheng, R.id.imgFan);
        card.findViewById(R.id.btnSub).performClick();
        assertEquals("请上传身份证反面照片", ShadowToast.getTextOfLatestToast());
        // The bank step is checked the same way, with its own slots and messages.
        SocialIdBankAct bank = open(SocialIdBankAct.class, intent);
        bank.findViewById(R.id.btnSub).performClick();
        assertEquals("请上传银行卡正面照片", ShadowToast.getTextOfLatestToast());
        pickPhoto(bank, R.id.imgZheng, R.id.imgFan);
        bank.findViewById(R.id.btnSub).performClick();
        assertEquals("请上传银行卡反面照片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingTheRegionBeforeTheTreeHasLoadedKeepsTheScreen() throws Exception {
        loginAs("1001");
        server.state.addProperty("socialRegions", ""); // the region request fails
        SocialActivity social = open(SocialActivity.class, null);
        // Tapping the region before any tree has loaded must not end the screen, and a submit
        // still asks for a region.
        social.txtCity.performClick();
        social.findViewById(R.id.btnSub).performClick();
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anApplicationWithoutItsUploadsIsNotRecorded() throws Exception {
        loginAs("1001");
        // This SociaInfo has the region, type, conditions and name, but none of the photo paths.
        SociaInfo sociaInfo = new SociaInfo();
        sociaInfo.infoId = "1101";
        sociaInfo.type = 1;
        sociaInfo.conditions = 2;
        sociaInfo.name = "张伟";
        AgreementAct agreement = open(AgreementAct.class, new Intent().putExtra("sociaInfo", sociaInfo));
        sign(agreement);
        agreement.findViewById(R.id.btnSub).performClick();
        // Waits for the progress dialog that the submission shows to close.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The agreement is stored but the application is not, and the screen starts nothing.
        assertEquals(1, server.list("socialAgreements").size());
        assertEquals(0, server.list("socialApplications").size());
        assertNull(shadowOf(agreement).getNextStartedActivity());
    }

    @Test
    public void signaturePadReturnsTheSavedDrawing() throws Exception {
        ComViewAct pad = open(ComViewAct.class, null);
        // An empty pad refuses with a toast and stays open.
        pad.findViewById(R.id.btnSure).performClick();
        assertEquals("请先签名", ShadowToast.getTextOfLatestToast());
        assertFalse(pad.isFinishing());
        View signView = pad.findViewById(R.id.signView);
        signView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // A down and an up with no move in between already count as a signature.
        signView.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 80, 50, 0));
        pad.findViewById(R.id.btnSure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        // The saved drawing comes back as a Uri under "filePath".
        Uri uri = shadowOf(pad).getResultIntent().getExtras().getParcelable("filePath");
        assertNotNull(uri);
        byte[] png = Files.readAllBytes(new File(uri.getPath()).toPath());
        // A PNG file starts with the byte 0x89 followed by the letters PNG, so bytes 1 to 3 are
        // read.
        assertEquals("PNG", new String(png, 1, 3, "ISO-8859-1"));
    }
}
