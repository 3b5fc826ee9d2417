/*
 * Shows a two-tab message screen, for system and team messages, filled from one server request.
 * Each time the fragment resumes or its hidden state flips, init fetches the messages and parses
 * them through JSONUtil into MsgInfo. It then rebuilds, in order, the tab titles and page
 * fragments, a fresh pager adapter over them, and the tab strip bound to that pager. The adapter
 * reads the shared tabs and fragments lists by index, so both lists must be filled before it is
 * set.
 */
package pro.box.com.boxfanpro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.MsgInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;

public class MessageFragment extends Fragment {
    private TabLayout tl;
    private ViewPager vp;
    private List<String>tabs;
    private List<Fragment>fragments;
    private SysMsgFragment sysMsgFragment,teamMsgFragment;
    private List<MsgInfo.Info> sysMsgs;
    private List<MsgInfo.Info> team_msg;

    private int isRe = 0;

    MyPagerAdapter myPagerAdapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.message_fragment,container,false);
        tl= (TabLayout) view.findViewById(R.id.tl);
        vp= (ViewPager) view.findViewById(R.id.vp);

        return view;
    }

    /**
     * Each call sends a new request. On a null reply a toast is shown and the current pages stay
     * as they were. On any other reply both message lists are replaced and the whole tab set is
     * rebuilt.
     */
    private void init() {


        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String s) {
                if (s==null){
                    ToastUtils.showLongToast(getActivity(),"请检查网络");
                    return;
                }
                MsgInfo info=new Gson().fromJson(JSONUtil.reData(s),MsgInfo.class);
                sysMsgs=info.sys_msg;
                team_msg=info.team_msg;
                Log.d("qin",sysMsgs.size()+"___xia呜呜呜呜oxi___"+s);
                // Order matters here: the adapter needs the fragments list, and setupWithViewPager
                // takes its tab titles from the adapter already set on the pager.
                initDatas();
                initViewPager();
                initTabLayout();
            }
        },getActivity()).getMsgServer();

    }

    private void initTabLayout() {

        tl.setupWithViewPager(vp);
    }

    private void initViewPager() {
        // The adapter uses this fragment's child manager, so the page fragments belong to this
        // screen and go into its own pager.
        myPagerAdapter=new MyPagerAdapter(getChildFragmentManager());
        vp.setAdapter(myPagerAdapter);
    }

    /**
     * tabs and fragments are parallel lists: index 0 is system messages and index 1 is team
     * messages. Both pages reuse SysMsgFragment, each given its own list.
     */
    private void initDatas() {
        tabs=new ArrayList<>();
        tabs.add("系统消息");
        tabs.add("团队消息");
        fragments=new ArrayList<>();
        sysMsgFragment=new SysMsgFragment(sysMsgs);

        teamMsgFragment=new SysMsgFragment(team_msg);
        fragments.add(sysMsgFragment);
        fragments.add(teamMsgFragment);
    }

    @Override
    public void onResume() {
        init();
        super.onResume();
    }

    /**
     * Runs for both hiding and showing, so a refresh is requested either way.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d("qin","onHiddenChanged");
        init();
        super.onHiddenChanged(hidden);
    }

    /**
     * Serves the prebuilt page fragments instead of creating them, so getItem, getCount and
     * getPageTitle follow whatever lists initDatas last built.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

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
