/*
 * Shows the logged-in user's team on a single page. onCreate reads the stored user, displays the
 * username and requests the team from the server; the response supplies two member lists that feed
 * the header count and one TeamFragment inside a ViewPager. The share icon opens a bottom popup
 * that shares the user's team link to WeChat friends or Moments through ShareSDK.
 */
package pro.box.com.boxfanpro;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.fragment.TeamFragment;
import pro.box.com.boxfanpro.info.TeamInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.util.Utils;
import pro.box.com.boxfanpro.util.UtilsStyle;

public class MyTeamActivity extends AppCompatActivity {
    /**
     * Loaded from shared storage under "userKey"; onCreate dereferences it directly, so a user
     * must already be stored before this screen opens.
     */
    private UserInfo userInfo;
    private TabLayout tl;
    private ViewPager vp;
    private TextView txtName,txtNum;
    private List<TeamInfo.Info> first_member;
    private List<TeamInfo.Info> second_member;
    /**
     * fragments and tabs are parallel lists read by MyPagerAdapter at the same position; initDatas
     * fills both before the adapter is set.
     */
    private List<Fragment> fragments;
    private List<String> tabs;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.my_team_act);
        UtilsStyle.setTranslateStatusBar(MyTeamActivity.this);
        tl = (TabLayout) findViewById(R.id.tl);
        vp = (ViewPager) findViewById(R.id.vp);
        userInfo= (UserInfo) Utils.getObjectFromShare(this,"userKey");
        txtName= (TextView) findViewById(R.id.textName);
        txtNum= (TextView) findViewById(R.id.txtNum);
        txtName.setText(userInfo.user.username);
        // The tab strip stays hidden because only one page is ever created.
        tl.setVisibility(View.GONE);
        findViewById(R.id.imageView2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.imgShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The team field of the stored user is used as the shared link.
                show(userInfo.team,"我的团队");
            }
        });
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                if(result==null){
                    ToastUtils.showToast(MyTeamActivity.this,"服务器开小差去了！");
                    return;
                }
                Log.d("qin","___团队___"+result);
                TeamInfo teamInfo=new Gson().fromJson(JSONUtil.reData(result),TeamInfo.class);
                first_member=teamInfo.first_member;
                second_member=teamInfo.second_member;
                // initDatas must run before initViewPager, because the pager adapter reads
                // fragments and tabs as soon as it is attached.
                initDatas();
                initViewPager();
                initTabLayout();

            }
        },MyTeamActivity.this).getMyTeam();

    }
    /**
     * Builds a webpage share using the app name as text and sends it to the WeChat friends
     * platform.
     */
    private void ShareWechat(final String url, final String title){
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);//非常重要：一定要设置分享属性
        sp.setText(getString(R.string.app_name));
        sp.setUrl(url);
        sp.setTitle(title);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.share(sp);

    }

    /**
     * Same as ShareWechat but sent to WeChat Moments.
     */
    private void ShareWechatMom(final String url, final String title) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);//非常重要：一定要设置分享属性
        sp.setText(getString(R.string.app_name));
        sp.setUrl(url);
        sp.setTitle(title);
        Platform wechatMoments= ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoments.share(sp);
    }

    /**
     * Inflates the share sheet, wires its two buttons to the share methods and shows it full width
     * at the bottom of the window, 280 pixels tall.
     */
    private void show(final String url, final String title) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View vPopupWindow = inflater.inflate(R.layout.share_view, null, false);

        vPopupWindow.findViewById(R.id.txtWechat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareWechat(url,title);
            }
        });
        TextView txtPeng = (TextView) vPopupWindow.findViewById(R.id.txtPeng);
        txtPeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareWechatMom(url,title);
            }
        });

        PopupWindow popupWindow = new PopupWindow(vPopupWindow,
                WindowManager.LayoutParams.MATCH_PARENT, 280);
        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // Focusable plus outside-touchable, together with a background drawable, is what lets a
        // tap outside the popup dismiss it; the transparent ColorDrawable keeps the sheet's own
        // layout visible.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.pop_anim);//设置动画

        // The view is used only to supply a window token; the popup's position comes from the
        // gravity, not from this view's position.
        popupWindow.showAtLocation(txtPeng, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void initViewPager() {
        vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * Builds the single tab title from the first list and the header total from both lists. For
     * example, 3 first members and 2 second members give the title with (3) and the total "5". If
     * first_member is null the title shows (0) and the total counts only second_member.
     */
    private void initDatas() {
        tabs=new ArrayList<>();
        int total=0;
        if(first_member!=null){
            total=first_member.size();
            tabs.add("我的团队("+first_member.size()+")");
        }else tabs.add("我的团队(0)");
        if(second_member!=null)
            total=total+second_member.size();
        Log.d("TAGA","_________"+(first_member!=null?first_member.size():0));
        txtNum.setText(""+total);
        fragments= new ArrayList<>();
        // The fragment receives first_member as is, even when it is null.
        fragments.add(new TeamFragment(first_member));
    }


    private void initTabLayout() {
    }

    /**
     * Serves pages and titles straight from the fragments and tabs fields, so its count always
     * equals fragments.size().
     */
    private class MyPagerAdapter extends FragmentPagerAdapter{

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

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position);
        }
    }
}
