/*
 * Secondary home fragment with fixed shortcut tiles, the same unread-message icon as the main home
 * page, and a list of daily tasks. The shortcuts open search, social, calculator and, from both
 * the part-time-job and task tiles, PartJobActivity. The task list is fetched in onResume through
 * initBanner, parsed into TaskInfoDay, and stored in datas. Row clicks read datas to open
 * PartDetailActivity with that task's id.
 */
package pro.box.com.boxfanpro.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import pro.box.com.boxfanpro.CalculatorActivity;
import pro.box.com.boxfanpro.MainActivity;
import pro.box.com.boxfanpro.PartDetailActivity;
import pro.box.com.boxfanpro.PartJobActivity;
import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.SearchActivity;
import pro.box.com.boxfanpro.SocialActivity;
import pro.box.com.boxfanpro.UserInfo;
import pro.box.com.boxfanpro.adapter.TaskDayAdapter;
import pro.box.com.boxfanpro.info.BannerInfo;
import pro.box.com.boxfanpro.info.TaskInfoDay;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.Utils;
import pro.box.com.boxfanpro.web.MyListView;

public class IndextSheFragment extends Fragment {
    private List<BannerInfo.Data> gridList;
    private MyListView myListView;

    private ImageView imgMsg;
    private SharedPreferences sharedPreferencesInfo;
    private LinearLayout l1;
    private RelativeLayout l2;
    private RelativeLayout l3;
    private TextView txtLoc;
    private UserInfo userInfo;
    private List<BannerInfo.Data> productInfoHot;
    private List<BannerInfo.Data> productInfoNew;
    /**
     * Latest successful task list; it must stay the list behind the current TaskDayAdapter,
     * because row clicks index into it by position.
     */
    private List<TaskInfoDay.Data> datas;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.indexshe_fragment, container, false);
        myListView = (MyListView) view.findViewById(R.id.mListView);
        imgMsg = (ImageView) view.findViewById(R.id.imageView8);
        l1 = view.findViewById(R.id.l_1);
        l2 = view.findViewById(R.id.l_2);
        l3 = view.findViewById(R.id.l_3);

        view.findViewById(R.id.editSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.l_social).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SocialActivity.class);
                startActivity(intent);

            }
        });

        view.findViewById(R.id.l_parttimejob).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PartJobActivity.class);
                startActivity(intent);
            }
        });

        // Opens the same PartJobActivity as the part-time-job tile.
        view.findViewById(R.id.l_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PartJobActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.l_jisuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CalculatorActivity.class);
                startActivity(intent);
            }
        });

        userInfo = (UserInfo) Utils.getObjectFromShare(getActivity(), "userKey");

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PartDetailActivity.class);
                // The row position indexes datas, and the task's id goes to the detail screen as
                // the "id" extra.
                intent.putExtra("id", datas.get(position).id);
                startActivity(intent);

            }
        });

        // Shares the "onReceive" preferences and "num" unread count with the main home fragment,
        // so clearing it here also clears it there.
        sharedPreferencesInfo = getActivity().getSharedPreferences("onReceive", Activity.MODE_PRIVATE);
        int num = sharedPreferencesInfo.getInt("num", 0);
        Log.d("qin", "____num_____" + num);
        if (num > 0) {
            imgMsg.setBackgroundResource(R.mipmap.xinxi);
        } else {
            imgMsg.setBackgroundResource(R.mipmap.wuxinxi);
        }
        imgMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).setMsgFrag();
                // Clears the count with a synchronous commit after switching MainActivity to the
                // message fragment, then shows the empty icon.
                SharedPreferences.Editor editor = sharedPreferencesInfo.edit();
                editor.putInt("num", 0);
                editor.commit();
                imgMsg.setBackgroundResource(R.mipmap.wuxinxi);
            }
        });



        return view;
    }


    /**
     * Fetches the daily task list with a null argument. On a result whose isSug value is "1", it
     * replaces datas and the adapter together. A null result or any other status keeps the old
     * list.
     */
    public void initBanner() {

        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                Log.d("TAGA", "--22222--" + result);
                if (result == null) {
                    return;
                }

                if (JSONUtil.isSug(result).equals("1")) {
                    final TaskInfoDay taskInfoDay = new Gson().fromJson(result, TaskInfoDay.class);
                    datas=taskInfoDay.data;

                    myListView.setAdapter(new TaskDayAdapter(datas,getActivity()));

                }
            }
        }, getActivity()).getTaskDay(null);
    }


    /**
     * Runs after super.onResume, so the task list is fetched again each time the fragment resumes,
     * not only when its view is created.
     */
    @Override
    public void onResume() {
        super.onResume();
        initBanner();
    }
}
