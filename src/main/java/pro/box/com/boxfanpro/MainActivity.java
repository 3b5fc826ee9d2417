/*
 * The main screen: a content frame over a bottom bar of three tabs (首页, 消息, 我的). Each tab's
 * fragment is added the first time its tab is chosen and is then only hidden and shown, so
 * MessageFragment reloads through onHiddenChanged. The home fragment is kept in the public field
 * homeFragment for MenuAdapter. The three fragments come from createHomeFragment,
 * createMessageFragment and createMineFragment, which MainSheActivity overrides for the second
 * mode.
 */
package pro.box.com.boxfanpro;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import pro.box.com.boxfanpro.fragment.IndextFragment;
import pro.box.com.boxfanpro.fragment.MessageFragment;
import pro.box.com.boxfanpro.fragment.SingerFragment;

/*
 * 主页
 * */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    public static final int TAB_HOME = 0;
    public static final int TAB_MSG = 1;
    public static final int TAB_MINE = 2;
    private static final int[] TAB_IDS = {R.id.rbHome, R.id.rbMsg, R.id.rbMine};

    /** The home tab's fragment; null until the home tab is created, and in the second mode. */
    public IndextFragment homeFragment;
    private Fragment[] fragments = new Fragment[3];
    private RadioGroup rgTabs;
    private int currentTab = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.main_activity);
        //设置状态栏的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        rgTabs = (RadioGroup) findViewById(R.id.rgTabs);
        rgTabs.setOnCheckedChangeListener(this);
        rgTabs.check(R.id.rbHome);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The mine tab shows the stored balance, which a withdrawal or transfer may have changed.
        if (fragments[TAB_MINE] instanceof SingerFragment) {
            ((SingerFragment) fragments[TAB_MINE]).setTextFen();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                showTab(i);
                return;
            }
        }
    }

    /**
     * Shows the tab's fragment, adding it on first use, and hides the others.
     */
    private void showTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i] != null && !fragments[i].isHidden()) {
                transaction.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = createFragment(index);
            transaction.add(R.id.frameContent, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        currentTab = index;
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case TAB_HOME:
                return createHomeFragment();
            case TAB_MSG:
                return createMessageFragment();
            default:
                return createMineFragment();
        }
    }

    /** 首页 */
    protected Fragment createHomeFragment() {
        homeFragment = new IndextFragment();
        return homeFragment;
    }

    /** 消息 */
    protected Fragment createMessageFragment() {
        return new MessageFragment();
    }

    /** 我的 */
    protected Fragment createMineFragment() {
        return new SingerFragment();
    }

    /**
     * Shows the messages tab and checks its button; the home fragments' message icon calls this.
     */
    public void setMsgFrag() {
        rgTabs.check(R.id.rbMsg);
        showTab(TAB_MSG);
    }
}
