/*
 * Shows a paged trade list for one status value, with pull-to-refresh and load-more. The status
 * comes in through the constructor and is sent with every request and handed to the adapter; type
 * stays 1 and pageSize stays 5. onCreateView only binds views and listeners, and loading starts in
 * onResume, which returns to page 1 every time the fragment resumes. When a reply carries boxInfo,
 * it is also stored in APPAplication.boxInfoHuan.
 */
package pro.box.com.boxfanpro.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.adapter.HuanXunAdapter;
import pro.box.com.boxfanpro.info.HuanXunInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.LoadListView;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.web.APPAplication;

/**
 * Lint flags fragments with a non-default constructor; this annotation suppresses that check.
 */
@SuppressLint("ValidFragment")
public class HuanXunFrag extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
   private LoadListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HuanXunAdapter huanXunAdapter;
    private ImageView txtNone;
    /**
     * Replaced by the reply's list on page 1 and appended to on later pages; the adapter reads
     * this same list.
     */
    private List<HuanXunInfo.TradeList> tradeLists=new ArrayList<>();
    private int pageNo=1;
    /**
     * Five rows per page, so each load-more asks for the next five.
     */
    private int pageSize=5;
    private int type=1;
    /**
     * Set once by the constructor and sent unchanged with every request.
     */
    private int status=0;
    @SuppressLint("ValidFragment")
    public  HuanXunFrag(int status){
        this.status=status;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.order_frag,container ,false);
        listView=(LoadListView)view.findViewById(R.id.listViewMsg);
        txtNone=(ImageView)view.findViewById(R.id.txtNone);
        swipeRefreshLayout=(SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE,Color.RED,Color.GREEN,Color.GRAY);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnLoadlistener(new LoadListView.OnLoadListener() {
            @Override
            public void onLoading() {
                pageNo++;
                InitData();
            }
        });
        // No data is loaded here; onResume starts the first request once the view exists.
        return view;
    }


    private void InitData() {
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String s) {
                if(s==null){
                    // A null result shows the empty-state image along with the server-error toast,
                    // stops the spinner and the footer, and a failed later page is asked for again.
                    ToastUtils.showToast(getActivity(),"服务器开小差去了！");
                    swipeRefreshLayout.setRefreshing(false);
                    listView.setLoadComplete();
                    if (pageNo > 1) pageNo--;

                    txtNone.setVisibility(View.VISIBLE);
                    return;
                }
                Gson gson = new Gson();
                HuanXunInfo huanXunInfo = gson.fromJson(s, HuanXunInfo.class);
                // A reply without boxInfo keeps the value stored earlier.
                if (huanXunInfo.boxInfo != null) {
                    APPAplication.boxInfoHuan = huanXunInfo.boxInfo;
                }
                if (pageNo == 1) {
                    // Takes the reply's own list, which later pages then append to.
                    tradeLists = huanXunInfo.tradeList;
                    // An empty first page hides the list and shows the empty image until a first
                    // page with rows switches them back.
                    if(tradeLists==null||tradeLists.size()==0){
                        txtNone.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.INVISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    txtNone.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    // The status is passed as text, so 0 becomes "0".
                    huanXunAdapter=new HuanXunAdapter(getActivity(),tradeLists,""+status);
                    listView.setAdapter(huanXunAdapter);
                    swipeRefreshLayout.setRefreshing(false);
                } else{
                   // An empty later page shows the end footer instead of appending anything.
                   if(huanXunInfo.tradeList==null||huanXunInfo.tradeList.size()==0) {
                       listView.setEndFooterView(getActivity());
                   }else{
                       // Relies on the adapter built from a non-empty first page; tradeLists is
                       // the list that adapter holds.
                       tradeLists.addAll(huanXunInfo.tradeList);
                       huanXunAdapter.notifyDataSetChanged();
                       listView.setLoadComplete();
                   }
                }
            }
        },getActivity()).getHuanxunList(type,pageNo,pageSize,status);


    }

    @Override
    public void onRefresh() {
        pageNo=1;
        InitData();
    }

    @Override
    public void onResume() {
        // Every resume, including a return from another screen, reloads from page 1, so any
        // appended pages are replaced.
        pageNo=1;
        InitData();
        super.onResume();
    }
}
