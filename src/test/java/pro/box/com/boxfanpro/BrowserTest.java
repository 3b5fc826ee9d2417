/*
 * Drives BrowserActivity in Robolectric against the test server, after logging in as a user, and
 * checks the page it loads, the JavaScript interface named "box", the share sheet, saving a
 * long-pressed picture and the file chooser. browser() opens the activity and advances the main
 * looper so the web view exists. webView() then reaches the system WebView whose Robolectric
 * shadow records loads, interfaces and clients. share() taps a target in whatever share popup is
 * showing and returns the resulting send intent. The LongPressWebView and Gallery shadows are
 * switched on only for the picture-saving test.
 */
package pro.box.com.boxfanpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import pro.box.com.boxfanpro.info.BannerInfo;
import pro.box.com.boxfanpro.web.APPAplication;
import pro.box.com.boxfanpro.web.BrowserActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BrowserActivity: the page it opens, the `box` object, the poster and its shares, saving pictures, the file chooser. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends ServerTest {

    /** Opens the browser and lets it make its web view (it does so 10 ms after onCreate). */
    private static BrowserActivity browser(Intent intent) {
        BrowserActivity activity = open(BrowserActivity.class, intent);
        // Advancing the clock 20 ms runs the delayed view creation with some margin, and every
        // later lookup through webView() relies on it having run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return activity;
    }

    /** The system WebView the X5 view falls back to. */
    private static WebView webView(BrowserActivity activity) {
        // The webView1 container holds the X5 view as its first child, and getView() yields the
        // platform WebView, which is the object shadowOf can inspect.
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) ((ViewGroup) activity.findViewById(R.id.webView1)).getChildAt(0);
        return (WebView) x5.getView();
    }

    /** The home banner item that opens a page, as the home tab gets it. */
    private BannerInfo.Data pageItem() {
        // The JSON mirrors a server banner entry. pdfPath and posterPath point at files the test
        // server serves, and imgName "banner_card" becomes the local poster file name that the
        // first test waits for.
        return new Gson().fromJson("{\"name\":\"办卡有礼\",\"type\":\"-1\",\"imgName\":\"banner_card\",\"imgPath\":\"\","
                + "\"pdfPath\":\"" + server.fileUrl("reward.pdf") + "\",\"posterPath\":\"" + server.fileUrl("poster.png") + "\","
                + "\"url\":\"" + server.url() + "page/activity?id=1\"}", BannerInfo.Data.class);
    }

    /** Taps a share target in the share sheet; the share intent the ShareSDK stand-in started. */
    private static Intent share(int target) {
        // Clearing the queue first makes the getNextStartedActivity below return the intent from
        // this tap and not one left over from earlier steps.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The sheet must already be showing, whether from tapping imageShare or from a page call,
        // since only the most recent popup is used.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(target).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Some targets wrap the send intent in ACTION_CHOOSER, so EXTRA_INTENT is unwrapped and
        // callers can read the type and extras the same way either way.
        return Intent.ACTION_CHOOSER.equals(started.getAction()) ? (Intent) started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
    }

    @Test
    public void homeItemOpensItsPageAndSharesItsPoster() throws Exception {
        loginAs("1001");
        BannerInfo.Data item = pageItem();
        // An info item with shareFlag 2 is the same extra pair the home banner sends, as HomeTest
        // checks.
        BrowserActivity activity = browser(new Intent().putExtra("info", item).putExtra("shareFlag", 2));
        assertEquals("办卡有礼\n奖励说明\n", texts(activity.findViewById(R.id.txtTitle)) + texts(activity.findViewById(R.id.txtJiang)));
        assertEquals(item.url, shadowOf(webView(activity)).getLastLoadedUrl());

        File poster = new File(APPAplication.imgPath + "banner_card.png");
        // The poster downloads in the background. Tapping share before the file exists would test
        // a share with no picture to attach.
        waitFor(poster::exists);
        activity.findViewById(R.id.imageShare).performClick();
        Intent send = share(R.id.txtWechat);
        assertEquals("image/*", send.getType());
        // The stream points at the downloaded poster, named from imgName.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("banner_card.png"));

        activity.findViewById(R.id.txtJiang).performClick();
        // The reward label opens the item's PDF screen.
        assertEquals(PDFActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageUsesTheBoxObjectFromItsOwnThread() throws Exception {
        loginAs("1001");
        BrowserActivity activity = browser(new Intent().putExtra("url", server.url() + "page/visiting_card?uid=1001").putExtra("title", "名片"));
        // The interface object is the activity itself, so page calls land directly on its public
        // methods.
        Object box = shadowOf(webView(activity)).getJavascriptInterface("box");
        assertEquals(activity, box);
        AtomicReference<Object> answers = new AtomicReference<>();
        // The calls run off the main thread, as calls from page script would, so the activity has
        // to carry their effects over to the UI itself.
        Thread page = new Thread(() -> {
            try {
                activity.isShowShare(false);
                answers.set(activity.getUidFromApp() + " " + activity.getAppSystem());
                activity.shareFunction("http://127.0.0.1/team", "我的团队", "加入我的团队");
                activity.shareSinger("http://127.0.0.1/card", "张伟的名片", "欢迎办卡");
            } catch (RuntimeException e) {
                // The exception is stored instead of being left to kill the thread, so the
                // assertion below reports it rather than seeing null.
                answers.set(e);
            }
        });
        page.start();
        // join() guarantees answers has been set before it is read.
        page.join();
        assertEquals("1001 Android", answers.get());
        // Idling runs whatever the bridge calls left on the main looper, and only after that are
        // the hidden icon and the open sheet visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.imageShare).getVisibility());
        // shareSinger showed the sheet itself, and its share puts the title in the subject and the
        // description, a newline, then the link in the text.
        Intent send = share(R.id.txtPeng);
        assertEquals("张伟的名片", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("欢迎办卡\nhttp://127.0.0.1/card", send.getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.imageShare).performClick();
        // The share icon shares what shareFunction set, not the later shareSinger values, so the
        // two calls keep separate content.
        assertEquals("加入我的团队\nhttp://127.0.0.1/team", share(R.id.txtWechat).getStringExtra(Intent.EXTRA_TEXT));

        // a key other than back leaves the page alone
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());
        // backFunction, callable from the page, closes the screen.
        activity.backFunction();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyTheServersPagesGetTheBoxObject() throws Exception {
        loginAs("1001");
        // With no url extra nothing from the server is loaded, and no box object is added.
        assertNull(shadowOf(webView(browser(new Intent()))).getJavascriptInterface("box"));
        // A controller is kept so a new intent can be delivered to the same running activity
        // later.
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("url", server.url() + "page/team?uid=1001")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        BrowserActivity activity = controller.get();
        WebView webView = webView(activity);
        // Navigating to another host removes the interface, so the page there cannot reach the
        // app.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.example.com/");
        assertNull(shadowOf(webView).getJavascriptInterface("box"));
        // Returning to a server page adds the interface back.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server.url() + "page/visiting_card?uid=1001");
        assertEquals(activity, shadowOf(webView).getJavascriptInterface("box"));
        // A new intent with a foreign data URI also removes it, on the same WebView instance.
        controller.newIntent(new Intent().setData(Uri.parse("https://www.example.com/")));
        assertNull(shadowOf(webView).getJavascriptInterface("box"));
    }

    /** The system WebView hands its long-press listener to its provider, which Robolectric lacks; this keeps it. */
    @Implements(WebView.class)
    public static class LongPressWebView extends ShadowWebView {
        /**
         * Set by the activity during setup and invoked directly by the long-press test.
         */
        View.OnLongClickListener listener;

        @Implementation
        protected void setOnLongClickListener(View.OnLongClickListener listener) {
            // The listener is stored instead of passed on, so the test can fire it without a real
            // provider.
            this.listener = listener;
        }
    }

    /** The device's gallery: Robolectric can't decode the picture MediaStore files; this keeps what was filed. */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery extends ShadowMediaStore.ShadowImages.ShadowMedia {
        /**
         * Static because the shadow instance is not reachable from the test; it holds the path of
         * the last inserted picture.
         */
        static String filed;

        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            filed = path;
            // A non-null content URI is returned so the save is treated as a success.
            return "content://media/external/images/media/1";
        }
    }

    @Test
    @Config(shadows = {LongPressWebView.class, Gallery.class})
    public void longPressedPictureIsSaved() throws Exception {
        loginAs("1001");
        BrowserActivity activity = browser(new Intent().putExtra("info", pageItem()).putExtra("shareFlag", 2));
        WebView webView = webView(activity);
        // An image hit result on the poster URL makes the long press look like one on a picture.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, server.fileUrl("poster.png")));
        ((LongPressWebView) Shadow.extract(webView)).listener.onLongClick(webView);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("保存图片到本地", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog starts the download and the gallery insert.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving happens in the background, so the test waits for the success toast before reading
        // the file.
        waitFor(() -> "图片保存图库成功".equals(ShadowToast.getTextOfLatestToast()));
        // The filed picture matches the seeded poster byte for byte, so it was saved unchanged.
        assertArrayEquals(Files.readAllBytes(new File(server.seedDir, "files/poster.png").toPath()), Files.readAllBytes(new File(Gallery.filed).toPath()));
    }

    @Test
    public void fileChooserHandsThePickedFileToThePage() throws Exception {
        loginAs("1001");
        BrowserActivity activity = browser(new Intent().putExtra("url", server.url() + "page/team?uid=1001"));
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        WebChromeClient chrome = shadowOf(webView(activity)).getWebChromeClient();
        // The params ask for one image in open mode with capture off. createIntent returns null,
        // and the activity still starts a chooser here.
        chrome.onShowFileChooser(webView(activity), (ValueCallback<Uri[]>) picked::set, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // The chooser is started for a result, and that request is what receiveResult answers.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        // An empty file is created so the returned URI names an existing file.
        new FileOutputStream(photo).close();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picked URI reaches the page callback as a one-element array.
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, picked.get());
    }
}
