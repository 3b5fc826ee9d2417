/*
 * Opens the loan and invoice screens against the test server and checks what they show. The loan
 * item is parsed from JSON with a url on that server. The test checks that its name and remarks
 * appear, and that the submit button starts the browser with the same item.
 */
package pro.box.com.boxfanpro;

import android.content.Intent;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pro.box.com.boxfanpro.info.BannerInfo;
import pro.box.com.boxfanpro.web.BrowserActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The loan screen (home item type 1) and the invoice screen (type 6). */
@RunWith(RobolectricTestRunner.class)
public class LoanInvoiceTest extends ServerTest {

    @Test
    public void loanShowsTheProductAndAppliesThroughItsPage() {
        loginAs("1001");
        BannerInfo.Data item = new Gson().fromJson("{\"name\":\"秒批贷\",\"type\":\"1\",\"remarks\":\"最快十分钟到账\",\"url\":\""
                + server.url() + "page/loan?id=2\"}", BannerInfo.Data.class);
        // The item travels as the info extra, the same key the browser intent is read with below.
        LoanActivity loan = open(LoanActivity.class, new Intent().putExtra("info", item));
        String shown = texts(loan.getWindow().getDecorView());
        assertTrue(shown, shown.contains("秒批贷\n最快十分钟到账\n"));
        loan.findViewById(R.id.btnSub).performClick();
        Intent browser = shadowOf(loan).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The browser gets the item as a serializable extra, so the test compares its url rather
        // than the object itself.
        assertEquals(item.url, ((BannerInfo.Data) browser.getSerializableExtra("info")).url);
    }

    @Test
    public void invoiceIsForTheUserItWasOpenedFor() {
        loginAs("1001");
        InvoiceActivity invoice = open(InvoiceActivity.class, new Intent().putExtra("uid", "1001"));
        // The uid extra decides the number shown, so it must match the logged-in user.
        assertEquals("用户编号：1001\n", texts(invoice.findViewById(R.id.txtUid)));
    }
}
