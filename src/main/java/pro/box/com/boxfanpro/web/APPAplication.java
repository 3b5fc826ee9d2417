package pro.box.com.boxfanpro.web;

import android.app.Application;

import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.HuanXunInfo;
import pro.box.com.boxfanpro.info.LevelInfo;
import pro.box.com.boxfanpro.util.Client;

public class APPAplication extends Application {
    /** Values of UserInfo.user.is_realname. */
    public static final String NO_REALNAME_CODE = "0";
    public static final String HAS_REALNAME_CODE = "1";
    public static final String APPLY_REALNAME_CODE = "2";
    /** The logged-in user's counts, from the login reply. */
    public static LevelInfo levelInfo = new LevelInfo();
    /** The folder share posters are saved in, ending with a slash. */
    public static String imgPath;
    public static String readMessage;
    /** The SNs FaHuoAct is about to ship. */
    public static List<String> snList = new ArrayList<>();
    public static HuanXunInfo.BoxInfo boxInfoHuan;
    public static HuanXunInfo.BoxInfo boxInfoQian;

    @Override
    public void onCreate() {
        super.onCreate();
        imgPath = getExternalFilesDir(null) + "/";
        Client.file_post = getString(R.string.server_url) + "file_post";
        ShareSDK.initSDK(this);
    }
}
