/*
 * Shows a two-page pager, a MyPosFragment and a QianHeFrag, under a TabLayout whose tabs use
 * custom views, and builds a share poster in the background. onCreate fills the fragment list,
 * attaches the adapter, links the tabs, and then gives each tab a custom view whose underline
 * container is kept in linearLayouts. cutP holds the current tab. Tapping the tab that is
 * already current opens a popup that changes QianHeFrag's static query state and reloads fragment
 * 1. A worker thread draws a QR code, the poster and the user's details into one image saved at
 * pathImg, which the share buttons send to WeChat through ShareSDK.
 */
package pro.box.com.boxfanpro;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.fragment.MyPosFragment;
import pro.box.com.boxfanpro.fragment.QianHeFrag;
import pro.box.com.boxfanpro.info.BannerInfo;
import pro.box.com.boxfanpro.util.BitmapUtils;
import pro.box.com.boxfanpro.util.QRCodeUtil;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.util.Utils;
import pro.box.com.boxfanpro.web.APPAplication;

public class QianHeActivity extends AppCompatActivity{

    private TabLayout tl;
    private ViewPager vp;
    private MyPagerAdapter myAdapter;
    private TextView txtTitle;
    /**
     * Tab title views in tab order; the popup relabels index 1.
     */
    private List<TextView> txtGoods = new ArrayList<>();
    /**
     * Built by initDatas before the adapter exists; list index equals page position.
     */
    private List<Fragment> fragments;
    /**
     * Underline containers indexed by tab position, toggled only by setTabLine.
     */
    private List<LinearLayout> linearLayouts = new ArrayList<>();
    private ImageView imgShare;
    private String[] tabS = {"我的POS", "提货记录"}; //标题名字
    /**
     * Set by taps on tab text and by swipes, so it always names the visible page.
     */
    private int cutP = 0;//0是我的pos  1提货记录
    /**
     * Read from the "info" extra; its imgName, url and posterPath are used unchecked, so the extra
     * must be present.
     */
    private BannerInfo.Data dataBanner;
    private  String pathImg;
    /**
     * initShareImg reads userInfo.user.username and phone, so a user object must already be stored
     * under "userKey".
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.box_deport_act);
        // The light status-bar icon flag exists only from API 23, so older devices keep the
        // default bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Window window = this.getWindow();
            //设置状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //根据状态栏来定义颜色
            window.setStatusBarColor(this.getResources().getColor(R.color.color_bg));
            View decorView = window.getDecorView();
            //设置状态栏中字体的颜色
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        userInfo = (UserInfo)Utils.getObjectFromShare(this,"userKey");
        dataBanner = (BannerInfo.Data)getIntent().getSerializableExtra("info");
        txtTitle = (TextView) findViewById(R.id.textView);
        txtTitle.setText("我的POS");
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tl = (TabLayout) findViewById(R.id.tl);
        vp = (ViewPager) findViewById(R.id.vp);
        imgShare = (ImageView)findViewById(R.id.imgShare);

        // With only two pages, a limit of 2 keeps both fragments alive, so the QianHeFrag held in
        // fragments stays the one on screen when the popup calls it.
        vp.setOffscreenPageLimit(2);
        // Order matters: the adapter reads fragments, setupWithViewPager builds tabs from the
        // adapter, and the loop below needs those tabs to exist.
        initDatas();//初始化数据
        initViewPager();//1.初始化viewPager
        initTabLayout();//2.将 TabLayout 关联到 ViewPager

        for( int i=0 ; i < myAdapter.getCount() ; i++ ){//设置每个tab的标题
            TabLayout.Tab tab = tl.getTabAt(i);//得到每个tab
            tab.setCustomView(R.layout.tab_textview);
            final TextView textView = (TextView) tab.getCustomView().findViewById(R.id.txtTab);
            // Added at index i, so linearLayouts.get(k) is always tab k's underline, which
            // setTabLine relies on.
            final LinearLayout layout = (LinearLayout)tab.getCustomView().findViewById(R.id.l_b);
            linearLayouts.add(layout);
            // Only the second tab gets the drop-down arrow; setCompoundDrawables draws nothing
            // without bounds, hence setBounds first.
            if (i==1){
                Drawable drawable = getResources().getDrawable(R.mipmap.xialafuhao);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textView.setCompoundDrawables(null, null, drawable, null);
            }
            txtGoods.add(textView);
            // Copies i into an effectively final local so each listener keeps its own tab index.
            final int k = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: cutP is 0 and the user taps tab 1, so the underline and page move
                    // to 1 and cutP becomes 1; a second tap on tab 1 opens the popup under it.
                    if (cutP == k){
                        showPopupWindow(textView);
                    }else {
                        setTabLine(k);
                        vp.setCurrentItem(k);
                    }
                    cutP = k;
                }
            });
            textView.setText(tabS[i]);
            // A view keeps one click listener, so this empty one is replaced by the listener set
            // after the loop.
            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }
        // Marks tab 0 by hand because no page-selected event arrives for the initial page.
        setTabLine(0);

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            //页面切换时更新tab下划线
            @Override
            public void onPageSelected(int position) {
                setTabLine(position);
                cutP = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               show();
            }
        });
        // One path shared by the writer (initShareImg) and both share methods; there is no
        // synchronization, so sharing sends whatever file is at this path at that moment.
        pathImg = APPAplication.imgPath+dataBanner.imgName+".png";
        // Poster work runs off the main thread, since it loads and combines bitmaps.
        new Thread(new Runnable() {
            @Override
            public void run() {

                initShareImg();
            }
        }).start();
    }

    /**
     * Drop-down anchored below v that picks which kind of records fragment 1 shows. Each choice
     * sets QianHeFrag's static GOODS_TYPE, resets its static pageNo to 1, clears its static
     * goodsInfos, calls initDate on fragments.get(1), relabels tab 1, then dismisses. That order
     * makes the reload start from page 1 on an empty list.
     */
    private void showPopupWindow(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.pupo_itme,null);

        // The fourth argument makes the popup focusable, so it takes key and touch focus while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        TextView txtBoxRecord = (TextView)view.findViewById(R.id.textView34);
        TextView txtRingRecord = (TextView)view.findViewById(R.id.textView35);
        TextView txtGoodRecord = (TextView)view.findViewById(R.id.textView36);
        txtBoxRecord.setText("钱盒提货记录");
        txtRingRecord.setText("环讯提货记录");
        txtGoodRecord.setText("好哒提货记录");
        txtGoodRecord.setVisibility(View.VISIBLE);

        txtBoxRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type codes per choice: 2 here, 1 for the second entry, 3 for the third; the rest
                // of each handler is the same.
                QianHeFrag.GOODS_TYPE = 2;  //钱盒
                QianHeFrag.pageNo = 1;
                QianHeFrag.goodsInfos.clear();
                ((QianHeFrag) fragments.get(1)).initDate();
                txtGoods.get(1).setText("钱盒提货");
                popupWindow.dismiss();
            }
        });
        txtRingRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QianHeFrag.GOODS_TYPE = 1; //环讯
                QianHeFrag.pageNo = 1;
                QianHeFrag.goodsInfos.clear();
                ((QianHeFrag) fragments.get(1)).initDate();
                txtGoods.get(1).setText("环迅提货");
                popupWindow.dismiss();
            }
        });
        txtGoodRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QianHeFrag.GOODS_TYPE = 3; //好哒
                QianHeFrag.pageNo = 1;
                QianHeFrag.goodsInfos.clear();
                ((QianHeFrag) fragments.get(1)).initDate();
                txtGoods.get(1).setText("好哒提货");
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        // Returning false lets touches reach the popup's own handling, so outside taps still
        // dismiss it, as the comment below says.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("popup", "onTouch : ");
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.setBackgroundDrawable(null);
        popupWindow.showAsDropDown(v);
    }
    /**
     * Bottom share sheet, full width and 420 px tall: the first entry shares to WeChat friends,
     * the second to WeChat Moments.
     */
    private void show() {
        View view = LayoutInflater.from(this).inflate(R.layout.share_view, null);
        TextView txtWechat = (TextView)view.findViewById(R.id.txtWechat);
        txtWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
        TextView txtPeng = (TextView)view.findViewById(R.id.txtPeng);
        txtPeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImageMom();
            }
        });
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 420);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;

            }
        });
        // Focus plus outside-touchable lets a tap outside the sheet close it.
        popupWindow.setFocusable(true);
        // 设置点击外部消失
        popupWindow.setOutsideTouchable(true);
        // A transparent ColorDrawable background keeps the sheet's own look while still giving the
        // popup a background for outside-tap handling.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.pop_anim);
        // txtPeng only supplies a window token; the placement comes from the gravity, bottom
        // centre, with no offset.
        popupWindow.showAtLocation(txtPeng, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /**
     * Image-only share of the file at pathImg to WeChat friends, with title and text left null; it
     * shows a toast first.
     */
    private void shareImage(){
        ToastUtils.showToast(this,"分享");
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(pathImg);
        sp.setTitle(null);
        sp.setText(null);
        sp.setShareType(Platform.SHARE_IMAGE);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.share(sp);
    }
    /**
     * Same as shareImage but sent to WeChat Moments, without the toast.
     */
    private void shareImageMom(){
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setImagePath(pathImg);
        sp.setTitle(null);
        sp.setText(null);
        sp.setShareType(Platform.SHARE_IMAGE);
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.share(sp);
    }
    /**
     * Runs on the worker thread from onCreate. It makes a 200x200 QR code of dataBanner.url, loads
     * the poster from posterPath, and merges them at the poster's full width and height. It then
     * stamps the manager name, the phone and a scan prompt in turn, each step taking the previous
     * bitmap, and saves the result to pathImg.
     */
    private void initShareImg(){
        final Bitmap qrCode = QRCodeUtil.createQRCodeBitmap(dataBanner.url,200,200);
        Bitmap poster = BitmapUtils.getbitmap(dataBanner.posterPath);
        Bitmap merged = BitmapUtils.mergeBitmap(poster, qrCode,poster.getWidth(),poster.getHeight());
        Bitmap shareImg = BitmapUtils.setTextToImg("客户经理："+userInfo.user.username,merged);
        shareImg = BitmapUtils.setTextPhoneToImg("联系电话："+userInfo.user.phone,shareImg);
        shareImg = BitmapUtils.setTextToImgSao("扫一扫或者长按识别二维码",shareImg);
        BitmapUtils.saveFile(pathImg,shareImg);
    }
    /**
     * Shows the underline of the given tab and hides the other. Only positions 0 and 1 are
     * handled; others change nothing. Example: position 1 makes index 1 visible and hides index 0.
     */
    private void setTabLine(int position) {
        switch (position) {
            case 0:
                linearLayouts.get(position).setVisibility(View.VISIBLE);
                linearLayouts.get(position + 1).setVisibility(View.GONE);
                break;
            case 1:
                linearLayouts.get(position).setVisibility(View.VISIBLE);
                linearLayouts.get(position - 1).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 1.init all fragment
     */
    private void initViewPager() {
        myAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(myAdapter);
    }
    /**
     * 2.
     * <p>
     * remember : TabLayout.setupWithViewPager() must be under ViewPager.setAdapter()
     */
    private void initTabLayout() {
        tl.setupWithViewPager(vp);
    }

    /**
     * Must run before initViewPager, because the adapter's getCount and getItem read fragments.
     */
    private void initDatas() {

        Utils.reflex(tl);                                                      //TabLayout设置下划线宽度等于字宽度
        fragments = new ArrayList<>();
        fragments.add(new MyPosFragment());                                        //装载fragment
        fragments.add(new QianHeFrag());                                       //装载fragment
    }

    /**
     * Serves the activity's prebuilt fragments list, returning the same instance for a position
     * each time. instantiateItem puts the instance the pager uses (a restored one after the
     * activity is recreated) back into the list, so fragments.get(1) is the fragment that is shown.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

    }
}
