/*
 * Shows a web page in an X5WebView that is built only after onCreate, through a short delayed
 * handler message, with a title bar, a back button and a share button. The start URL and title
 * come from intent extras, or from a serialized banner object; the banner also shows a PDF link
 * and starts a worker thread that builds a poster image with a QR code. Pages whose URL starts
 * with the server_url resource get this activity as a JavaScript object named box, which lets them
 * set share data, show or hide the share icon, read the user id and close the screen.
 * MyWebViewClient pushes visited URLs onto the shared mUrls stack, and pageGoBack pops it for the
 * back button and the back key. onActivityResult passes picked or captured files back to the
 * chooser callbacks held by OpenFileWebChromeClient.
 */
package pro.box.com.boxfanpro.web;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.zyao89.view.zloading.ZLoadingView;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Stack;

import pro.box.com.boxfanpro.PDFActivity;
import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.UserInfo;
import pro.box.com.boxfanpro.info.BannerInfo;
import pro.box.com.boxfanpro.util.BitmapUtils;
import pro.box.com.boxfanpro.util.DownPicUtil;
import pro.box.com.boxfanpro.util.MediaUtility;
import pro.box.com.boxfanpro.util.OpenFileWebChromeClient;
import pro.box.com.boxfanpro.util.QRCodeUtil;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.util.Utils;
import pro.box.com.boxfanpro.util.X5WebView;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class BrowserActivity extends AppCompatActivity {

    private final int disable = 120;
    private final int enable = 255;
    private ValueCallback<Uri> uploadFile;
    private ProgressBar mPageLoadingProgressBar = null;
    private X5WebView mWebView;
    private ViewGroup mViewParent;
    private ImageView imageBack,imageShare;
    private TextView txtTitle,txtJiang;
    private String title;
    private static final int MAX_LENGTH = 14;
    /**
     * Counts onPageStarted calls since the activity opened; pageGoBack uses WebView history only
     * when this is exactly 1.
     */
    private int webFalg=0;
    /**
     * Stays -1 when the intent has no shareFlag extra, and then the share popup sends a web page
     * link; any other value makes it send the poster image at pathImg.
     */
    private int shareFlag=-1;
    /**
     * shareContent, shareTitle and shareUrl are filled by the page through shareFunction and read
     * by the title-bar share icon; pathImg is where initShareImg writes the poster and where the
     * image shares read it.
     */
    private String shareContent,shareTitle,shareUrl,pathImg;
    /**
     * Loaded when the start URL is missing or cannot be parsed.
     */
    private static final String mHomeUrl = "http://app.html5.qq.com/navi/index";
    private static final String TAG = "SdkDemo";
    public static final int MSG_OPEN_TEST_URL = 0;
    public static final int MSG_INIT_UI = 1;
    /**
     * Visited page URLs, pushed by MyWebViewClient.onPageStarted and popped by pageGoBack; the top
     * entry is the current page.
     */
    private final Stack<String> mUrls = new Stack<String>();
    private boolean mNeedTestPage = false;
    /**
     * Public and static so other classes can read it; cleared on each onCreate and set in
     * shouldOverrideUrlLoading from whether the URL contains "faceid".
     */
    public static boolean videoFlag=false;
    private OpenFileWebChromeClient openFileWebChromeClient;
    private MyWebViewClient webViewClient;
    private ZLoadingView z_loading;
    private UserInfo userInfo;
    private BannerInfo.Data dataBanner;
    /**
     * Created along with the activity on the main thread, so handleMessage runs there; it receives
     * the path of a downloaded image from the long-press save flow and adds that file to the
     * system gallery.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String path = (String) msg.obj;
            String []arr = path.split("/");
            // The last path segment becomes the gallery title, e.g. "/sdcard/pics/a.png" gives
            // "a.png".
            String fileName = arr[arr.length-1];
            try {
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), path, fileName, null);
            }catch(FileNotFoundException e){
                e.printStackTrace();
            }
            // The media scan broadcast lets gallery apps index the file; the catch above only
            // logs, so this broadcast and the toast still run after a FileNotFoundException.
            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ path)));

            Toast.makeText(BrowserActivity.this, "图片保存图库成功", Toast.LENGTH_LONG).show();


        }
    };

    boolean[] m_selected = new boolean[] { true, true, true, true, false, false,
            true };

    private final int mUrlStartNum = 0;
    private int mCurrentUrl = mUrlStartNum;

    /**
     * Drives two delayed steps: MSG_INIT_UI builds the WebView once onCreate has returned, and
     * MSG_OPEN_TEST_URL, sent 1 s after each page finishes, hides the loading view.
     */
    private Handler mTestHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_OPEN_TEST_URL:
                    z_loading.setVisibility(View.GONE);
                    if (!mNeedTestPage) {
                        return;
                    }

                    String testUrl = "file:///sdcard/outputHtml/html/" + Integer.toString(mCurrentUrl) + ".html";
                    if (mWebView != null) {
                        mWebView.loadUrl(testUrl);
                    }

                    mCurrentUrl++;
                    break;
                case MSG_INIT_UI:
                    init();
                    break;
            }
            super.handleMessage(msg);
        }
    };




    /**
     * The url extra, replaced by the banner's url when a banner is passed; parsed into mIntentUrl
     * further down.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.browser_activity);
        // The saved user is read from app storage under "userKey"; initShareImg and getUidFromApp
        // dereference it, so both expect a stored logged-in user.
        userInfo = (UserInfo) Utils.getObjectFromShare(this, "userKey");
        // The static flag is cleared for each new screen, so a value left by a previous screen
        // does not carry over.
        videoFlag =false;
        // The light status bar text flag needs API 23, so the status bar is styled only from there
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            View decor = window.getDecorView(); // 设置状态栏字体为黑色
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        Intent intent = this.getIntent();
        title = intent.getStringExtra("title");
        shareFlag = intent.getIntExtra("shareFlag", -1);
        url = intent.getStringExtra("url");

       // A banner, when present, overrides both the url and the title extras read above.
       dataBanner = (BannerInfo.Data) intent.getSerializableExtra("info");

        txtJiang = (TextView) findViewById(R.id.txtJiang);
        // The PDF link stays visible only when a banner with a non-empty pdfPath is given.
        if(dataBanner==null){
            txtJiang.setVisibility(View.GONE);
        }else{


            if(dataBanner.pdfPath.equals("")){
                txtJiang.setVisibility(View.GONE);
            }

            // The poster path is the app image folder plus the banner image name plus ".png";
            // initShareImg writes this file and shareImage and shareImageMom read it.
            pathImg =APPAplication.imgPath+dataBanner.imgName+".png";
            url = dataBanner.url;
            title = dataBanner.name;

            // Building the poster decodes a bitmap and draws on it, so it runs off the main
            // thread; a share click before the thread has saved the file uses whatever is at
            // pathImg at that moment.
            if(!dataBanner.posterPath.equals("")){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initShareImg();

                    }
                }).start();
            }

        }

        // Passes the whole banner on to PDFActivity under the same "info" key.
        txtJiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.putExtra("info", dataBanner);
                intent.setClass(BrowserActivity.this,PDFActivity.class);

                startActivity(intent);

            }
        });
        // Asks for storage and camera permission as soon as the screen opens.
        choicePhotoWrapper();
        webViewClient = new MyWebViewClient();
        // new URL throws MalformedURLException for a null or unparsable url, which leaves
        // mIntentUrl null so that init loads mHomeUrl instead.
        if (intent != null) {
            try {
                mIntentUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
        openFileWebChromeClient = new OpenFileWebChromeClient(this);
        z_loading = (ZLoadingView) findViewById(R.id.z_loading);
        mViewParent = (ViewGroup) findViewById(R.id.webView1);
        imageBack = (ImageView) findViewById(R.id.imgBack);
        imageShare = (ImageView) findViewById(R.id.imageShare);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(title);

        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same path as the hardware back key, so it may finish the activity when no
                // earlier page is recorded.
                pageGoBack(mWebView, webViewClient);





            }
        });
        imageShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the share data the page last passed through shareFunction; all three values
                // are null until the page calls it.
                show(shareUrl,shareTitle,shareContent);

            }
        });
        // Running init from a posted message defers WebView creation until after onCreate has
        // returned.
        mTestHandler.sendEmptyMessageDelayed(MSG_INIT_UI,10);
    }

    /**
     * Runs on the worker thread started in onCreate. Both the 200x200 QR code of the banner url
     * and the poster bitmap must be non-null, or nothing is saved. The QR code is merged onto the
     * poster at the poster's own size, then three text lines (manager name, phone, scan prompt)
     * are drawn before the image is written to pathImg.
     */
    private void initShareImg(){

        final Bitmap QRbitmap = QRCodeUtil.createQRCodeBitmap(dataBanner.url, 200, 200);
        final Bitmap bitmap = BitmapUtils.getbitmap(dataBanner.posterPath);
        Log.d("grid","_______111____"+dataBanner.posterPath);
        Log.d("grid","_______222____"+bitmap);
        if(bitmap==null){
            return;
        }
        if(QRbitmap==null){
            return;
        }
        Bitmap newBitmap =  BitmapUtils.mergeBitmap(bitmap,QRbitmap,bitmap.getWidth(),bitmap.getHeight());
        // userInfo is dereferenced here, so a missing saved user ends this thread with an
        // exception.
        newBitmap = BitmapUtils.setTextToImg("客户经理："+userInfo.user.username,newBitmap);
        newBitmap = BitmapUtils.setTextPhoneToImg("联系电话："+userInfo.user.phone,newBitmap);
        newBitmap = BitmapUtils.setTextToImgSao("扫一扫或者长按识别二维码",newBitmap);


        BitmapUtils.saveFile(pathImg,newBitmap);
    }

    /**
     * Builds a bottom popup with two targets, chat and moments; shareFlag chooses a link share
     * built from the three arguments or an image share of pathImg. The popup is focusable and
     * outside-touchable with a transparent background, so a touch outside it or the back key
     * closes it; the background drawable is what lets outside touches close it on older platform
     * versions.
     */
    private void show(final String shareUrl, final String shareTitle, final String shareContent) {
        final View view = LayoutInflater.from(this).inflate(R.layout.share_view, null);
        TextView txtWechat = (TextView) view.findViewById(R.id.txtWechat);
        txtWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(shareFlag==-1){
                    ShareWechat(shareUrl, shareTitle, shareContent);
                }else{
                    shareImage();
                }

            }
        });

        TextView txtPeng =(TextView) view.findViewById(R.id.txtPeng);
        txtPeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(shareFlag==-1){
                    ShareWechatMom(shareUrl, shareTitle, shareContent);
                }else{
                    shareImageMom();
                }
            }
        });
        // Full screen width and 420 px high.
        final PopupWindow popupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT, 420);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets touches reach the popup's views as usual.
                return false;
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.pop_anim);
        popupWindow.showAtLocation(txtPeng, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    private URL mIntentUrl;

    /**
     * Creates the WebView, applies settings, decides whether to expose the bridge and starts the
     * first load; it runs once, from mTestHandler. bridgeFor runs before loadUrl, so a server page
     * can use box from its first script.
     */
    private void init() {

        mWebView = new X5WebView(this, null);

        // The WebView fills the webView1 container from the layout.
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));



        mWebView.setWebViewClient(webViewClient);

        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition,
                                        String mimeType, long contentLength) {
                TbsLog.d(TAG, "url: " + downloadUrl);
                new AlertDialog.Builder(BrowserActivity.this)
                        .setTitle("allow to download？")
                        .setPositiveButton("yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Toast.makeText(
                                                BrowserActivity.this,
                                                "fake message: i\'ll download...",
                                                Toast.LENGTH_SHORT).show();

                                    }
                                })
                        .setNegativeButton("no",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Toast.makeText(
                                                BrowserActivity.this,
                                                "fake message: refuse download...",
                                                Toast.LENGTH_SHORT).show();

                                    }
                                })
                        .setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        Toast.makeText(
                                                BrowserActivity.this,
                                                "fake message: refuse download...",
                                                Toast.LENGTH_SHORT).show();

                                    }
                                }).show();
            }
        });
        // Cache and history are cleared before the first load, so each opening starts without
        // stored pages and the WebView history that pageGoBack may fall back on holds only this
        // session.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        WebSettings webSetting = mWebView.getSettings();
       webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // JavaScript must be on for page scripts to reach the box bridge methods below.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAllowFileAccess(true);

        // Long.MAX_VALUE lifts the app-cache size limit.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // Mixed content mode exists from API 21; compatibility mode lets an HTTPS page load some
        // HTTP resources such as images.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // 混合内容兼容模式
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        }
        webSetting.setBlockNetworkImage(false);

        bridgeFor(mIntentUrl == null ? mHomeUrl : mIntentUrl.toString());
        mWebView.setWebChromeClient(openFileWebChromeClient);

        // The measured time covers only the loadUrl call, which returns before the page has
        // finished loading.
        long startTime = System.currentTimeMillis();

        if(mIntentUrl==null){
            mWebView.loadUrl(mHomeUrl);
        }else{
            mWebView.loadUrl(mIntentUrl.toString());
        }

        long endTime = System.currentTimeMillis();
        long loadTime = endTime - startTime;
        TbsLog.d("time-cost", "cost time: " + (loadTime));
        // createInstance must come before getInstance; sync writes the current cookies to
        // persistent storage.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();



            // A long press on an image offers to download it; returning true consumes every long
            // press, so the WebView's default long-press handling never runs for any element.
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // For both image hit types, getExtra holds the image URL that is passed to
                    // DownPicUtil.
                    final WebView.HitTestResult  hitTestResult = mWebView.getHitTestResult();
                    //如果是图片类型或者是带有图片链接的类型
                    if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                            hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        // 弹出保存图片的对话框

                        AlertDialog.Builder builder = new AlertDialog.Builder(BrowserActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage("保存图片到本地");
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //获取图片的路径：

                                DownPicUtil.downPic(hitTestResult.getExtra(), new DownPicUtil.DownFinishListener() {
                                    @Override
                                    public void getDownPath(String path) {
                                        Toast.makeText(BrowserActivity.this, "下载完成", Toast.LENGTH_LONG).show();
                                        // The path goes to handler, so the gallery insert and
                                        // media scan happen in its handleMessage.
                                        Message message = Message.obtain();
                                        message.obj = path;
                                        handler.sendMessage(message);
                                    }
                                });


                            }


                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Do nothing
                            }
                        });
                        builder.create().show();

                    }

                    return true;
                }
            });

    }

    /**
     * Called by page script through box; it only stores the data, which the title-bar share icon
     * then uses.
     */
    @JavascriptInterface
    public void shareFunction(final String url, final String title, final String content) {

        Log.d("TAGA", title+"__分享地址11___" + url);
        shareUrl = url;
        shareTitle = title;
        shareContent = content;

    }
    /**
     * Opens the share popup at once with the given data without storing it; script calls come in
     * off the main thread, so the popup is shown through runOnUiThread.
     */
    @JavascriptInterface
    public  void shareSinger(final String url, final String title, final String content){

        Log.d("TAGA", title+"__分享地址22___" + url);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(url,title,content);
            }
        });

    }
    /**
     * true shows the share icon and false hides it; the view change is posted to the UI thread.
     */
    @JavascriptInterface
    public void isShowShare(final boolean flag){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(flag){
                    imageShare.setVisibility(View.VISIBLE);
                }else{
                    imageShare.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Returns the logged-in user's uid, so userInfo must have been loaded in onCreate.
     */
    @JavascriptInterface
    public String getUidFromApp() {

        return userInfo.user.uid;
    }

    @JavascriptInterface
    public String getAppSystem(){
        return "Android";
    }
    /**
     * Lets the page close this screen.
     */
    @JavascriptInterface
    public void backFunction()  {
        finish();
    }
    /**
     * A new intent that carries a data URI reloads this WebView in place; the intent is ignored
     * before init has created mWebView, or when it has no data.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent == null || mWebView == null || intent.getData() == null) {
            return;
        }
        bridgeFor(intent.getData().toString());
        mWebView.loadUrl(intent.getData().toString());
    }

    /** The `box` object is there for the app's own server pages only. */
    private void bridgeFor(String url) {
        // A plain prefix test: a URL that begins with the server_url string gets the box object,
        // and any other URL has it removed. It is called before the loads in init, onNewIntent and
        // pageGoBack and on each link in shouldOverrideUrlLoading, so the object follows the URL
        // being opened.
        if (url.startsWith(getString(R.string.server_url))) {
            mWebView.addJavascriptInterface(this, "box");
        } else {
            mWebView.removeJavascriptInterface("box");
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing queued messages keeps a pending MSG_INIT_UI or a delayed MSG_OPEN_TEST_URL from
        // running after the activity is gone.
        if (mTestHandler != null)
            mTestHandler.removeCallbacksAndMessages(null);
        // mWebView is still null if the activity is destroyed before init has run.
        if (mWebView != null)
            mWebView.destroy();
        super.onDestroy();
    }


    /**
     * The 99 here and the 99 passed to requestPermissions must match for EasyPermissions'
     * AfterPermissionGranted handling to run this method again; when both permissions are already
     * held, it does nothing.
     */
    @AfterPermissionGranted(99)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this,
                    "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照",
                    99, perms);
        }
    }

    private void showShare(){
        Dialog dialog = new Dialog(this, R.style.BottomDialog_Animation);
        final View view = LayoutInflater.from(this).inflate(R.layout.share_view, null);
        dialog.setContentView(view);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int width = getResources().getDisplayMetrics().widthPixels;
        lp.width = width;
        view.setLayoutParams(lp);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    /**
     * Shares a web page card with a title, text and link to a chat through ShareSDK's WeChat
     * platform.
     */
    private void ShareWechat(String shareurl,String title,String contents) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);//非常重要：一定要设置分享属性
        sp.setText(contents);
        sp.setUrl(shareurl);
        sp.setTitle(title);
        Platform wcPlat = ShareSDK.getPlatform(Wechat.NAME);
        wcPlat.share(sp);
    }


    /**
     * Same as ShareWechat, but posts to the moments timeline platform.
     */
    private void ShareWechatMom(String shareurl,String title,String contents) {
        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setShareType(Platform.SHARE_WEBPAGE);//非常重要：一定要设置分享属性
        sp.setText(contents);
        sp.setUrl(shareurl);
        sp.setTitle(title);
        Platform wcPlat = ShareSDK.getPlatform(WechatMoments.NAME);
        wcPlat.share(sp);
    }



    /**
     * Shares the saved poster file at pathImg to a chat as a plain image with no title or text,
     * after a short toast.
     */
    private void shareImage(){
        ToastUtils.showToast(this,"分享");
        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setImagePath(pathImg);
        sp.setTitle(null);
        sp.setText(null);
        sp.setShareType(Platform.SHARE_IMAGE);
       Platform wechatShare = ShareSDK.getPlatform(Wechat.NAME);
        wechatShare.share(sp);
    }

    /**
     * The moments counterpart of shareImage, without the toast.
     */
    private void shareImageMom(){
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(pathImg);
        sp.setTitle(null);
        sp.setText(null);
        sp.setShareType(Platform.SHARE_IMAGE);
        Platform wechatShare2 = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatShare2.share(sp);
    }

    /**
     * Delivers results to the WebView file chooser. REQUEST_FILE_PICKER answers both the
     * single-Uri and the Uri-array callbacks of OpenFileWebChromeClient, turning the picked
     * content Uri into a file Uri through MediaUtility; REQUEST_CAPTURE answers the capture
     * callbacks. Each pending callback has to get a value, even null or empty, and then be
     * cleared, or the page's file input will not open again.
     */
    @Override
    public  void onActivityResult(int requestCode, int resultCode,
                                  Intent data) {
        //文件操作返回
        Log.d("TGG","000_______"+requestCode);
        if (requestCode == OpenFileWebChromeClient.REQUEST_FILE_PICKER) {
            if (null != openFileWebChromeClient.mFilePathCallback) {
                // Null when the user cancelled or no intent data came back.
                Uri result = data == null || resultCode != RESULT_OK ? null
                        : data.getData();
                if (result != null){
                  String path = MediaUtility.getPath(getApplicationContext(), result);
                    Log.d("TGG","____222______"+path);

                    Uri resultUr = Uri.fromFile(new File(path));
                    openFileWebChromeClient.mFilePathCallback.onReceiveValue(resultUr);}
                else
                    openFileWebChromeClient.mFilePathCallback.onReceiveValue(null);
            }
            Log.d("TGG","_____0000_____"+openFileWebChromeClient.mFilePathCallbacks);
            if (null != openFileWebChromeClient.mFilePathCallbacks) {
                Uri result = data == null || resultCode != RESULT_OK ? null: data.getData();
                if (result != null){
                   String path = MediaUtility.getPath(getApplicationContext(), result);
                    Log.d("TGG","____2333322______"+path);
                    Uri resultUr = Uri.fromFile(new File(path));
                    openFileWebChromeClient.mFilePathCallbacks.onReceiveValue(new Uri[]{resultUr});}
                else
                    openFileWebChromeClient.mFilePathCallbacks.onReceiveValue(null);
            }
            // Both callbacks are reset after they are answered, so the next chooser starts with
            // fresh callbacks.
            openFileWebChromeClient.mFilePathCallback = null;
            openFileWebChromeClient.mFilePathCallbacks = null;

        }
        //拍照返回
        else if (requestCode== OpenFileWebChromeClient.REQUEST_CAPTURE){
            Log.d("TGG",openFileWebChromeClient.mUploadMessage+"____返回_____"+openFileWebChromeClient.mUploadCallbackAboveL);

            // Nothing is waiting for a capture result, so there is nothing to deliver.
            if(openFileWebChromeClient.mUploadMessage==null&&openFileWebChromeClient.mUploadCallbackAboveL==null){

                    return;

            }
            // Stays null when no intent came back, in which case an OK result still delivers a
            // null Uri.
            Uri result =null;
            if (data != null) {
                result = data == null || resultCode != RESULT_OK ? null
                        : data.getData();
            }

            if (openFileWebChromeClient.mUploadCallbackAboveL!= null) {
                if(resultCode == RESULT_OK){


                // On OK the array holds result, which may be null when the intent carried no data.
                openFileWebChromeClient.mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                openFileWebChromeClient.mUploadCallbackAboveL = null;
                }else{

                    // A cancel is reported to the array callback as an empty array, not as null.
                    openFileWebChromeClient.mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                    openFileWebChromeClient.mUploadCallbackAboveL = null;
                }
            } else if (openFileWebChromeClient.mUploadMessage != null) {
                if(resultCode == RESULT_OK) {
                    openFileWebChromeClient.mUploadMessage.onReceiveValue(result);
                    openFileWebChromeClient.mUploadMessage = null;
                }else{
                    // The single-Uri callback gets Uri.EMPTY for a cancel.
                    openFileWebChromeClient.mUploadMessage.onReceiveValue(Uri.EMPTY);
                    openFileWebChromeClient.mUploadMessage = null;
                }
            }
            if(resultCode == RESULT_OK){
                switch (requestCode) {
                    case 0:

                        if (null != uploadFile) {
                            Uri iUri = null;
                            if (data != null && resultCode == RESULT_OK)
                                iUri = data.getData();
                            uploadFile.onReceiveValue(iUri);
                            uploadFile = null;
                        }
                        break;
                    default:
                        break;
                }


            }else{
                if (resultCode == RESULT_CANCELED) {

                    if (uploadFile != null) {
                        uploadFile.onReceiveValue(null);
                        uploadFile = null;
                    }
                }

            }
        }

    }

    /**
     * Back navigation driven by the recorded URL stack rather than by WebView history.
     * popLastPageUrl drops the current page and returns the one before it, which is loaded
     * directly: with [A, B, C] it returns B and leaves [A], then B's onPageStarted pushes B again,
     * giving [A, B]. With fewer than two entries it calls goBack only when exactly one page start
     * has been counted; otherwise it finishes and returns false.
     */
    public boolean pageGoBack(WebView webView,MyWebViewClient webViewClient) {
        String url = webViewClient.popLastPageUrl();
        // urls is read only for the log line.
        String urls = webViewClient.getLastPageUrl();

        Log.d("QIN", mWebView.canGoBack()+"____"+urls);
        if (url != null) {
            bridgeFor(url);
            webView.loadUrl(url);
            return true;
        } else if (mWebView.canGoBack() && webFalg==1 ) {
            Log.d("QIN", "__2222__");
            mWebView.goBack();
            return true;
        } else {
            Log.d("QIN", "___333_");
            finish();
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; a true from pageGoBack consumes it, while false comes
        // after finish has been called.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return pageGoBack(mWebView,webViewClient);
    }

    /**
     * Records navigation into mUrls for pageGoBack and keeps the URL that started a redirect.
     * mIsLoading is true from a page start until that page finishes, so a second start inside that
     * window counts as a redirect.
     */
    class MyWebViewClient extends WebViewClient {
        private String mUrlBeforeRedirect;
        private boolean mIsLoading;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

            // The earlier URL was replaced before it finished, e.g. A redirecting to A': start(A)
            // pushes A, then start(A') pops A into mUrlBeforeRedirect and pushes A', so back
            // navigation skips the redirecting URL.
            if (mIsLoading) {
                if (mUrls.size() > 0) {
                    mUrlBeforeRedirect = mUrls.pop();
                }
            }
            // Incremented on every start, redirects included.
            webFalg++;
            Log.d("qin","__2323___"+url);
            recordUrl(url);
            mIsLoading = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Any certificate error cancels the load instead of letting it go on.
            handler.cancel();
        }

        /**
         * Pushes url unless it is empty or equals the top entry, ignoring case, so reloads do not
         * stack duplicates; in that case a saved redirect source, if any, is pushed instead and
         * then cleared.
         */
        private void recordUrl(String url) {
            Log.d("TAGA", "_____请求地址_______" + url);
            if (!TextUtils.isEmpty(url)&& !url.equalsIgnoreCase(getLastPageUrl())) {
                mUrls.push(url);
            } else if (!TextUtils.isEmpty(mUrlBeforeRedirect)) {
                mUrls.push(mUrlBeforeRedirect);
                mUrlBeforeRedirect = null;
            }
        }

        /**
         * Returns the top entry without removing it, or null when the stack is empty.
         */
        private synchronized String getLastPageUrl() {
            String url = null;
            if (mUrls.size() > 0) {
                url = mUrls.peek();
            }
            return url;
        }

        /**
         * Needs at least two entries: the top is the current page and is discarded, and the next
         * one is returned as the page to go back to.
         */
        public String popLastPageUrl() {
            if (mUrls.size() >= 2) {
                mUrls.pop();
                return mUrls.pop();
            }
            return null;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the loading view 1 s after each page finishes, through mTestHandler.
            mTestHandler.sendEmptyMessageDelayed(MSG_OPEN_TEST_URL, 1000);
            if (mIsLoading) {
                mIsLoading = false;
            }
        }

        /**
         * Runs before the WebView follows a link, and bridgeFor is applied here so that a link to
         * a non-server page drops box before it loads. Returning false lets the WebView load every
         * URL itself, including the ones that are also handed to another app below.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("qin","_____ssss_____"+url);
            bridgeFor(url);
            if(!TextUtils.isEmpty(url)){
                videoFlag =url.contains("faceid");
            }
            // For URLs that contain this host, the URL is parsed as an intent: URI; the BROWSABLE
            // category and the null component limit the launch to activities that accept browsable
            // links, not a component named in the URL.
            if (url.contains("render.alipay.com")){
                Uri uri = Uri.parse(url);
                Intent intent = null;
                try {
                    intent = Intent.parseUri(url,
                            Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    startActivity(intent);
                }
            }

            return false;
        }
    }

}
