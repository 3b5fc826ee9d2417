/*
 * Lists goods records page by page, with pull-to-refresh, load-more on scroll and a start/end date
 * filter. Every request goes through initDate, which sends the page size, pageNo, GOODS_TYPE and
 * the two date texts to Client. The callback replaces the list on page 1 and appends on later
 * pages. pageNo, goodsInfos and GOODS_TYPE are static, so every instance of this fragment shares
 * them. onCreateView resets GOODS_TYPE to 1 but not pageNo, so the first load asks for whatever
 * page pageNo holds.
 */
package pro.box.com.boxfanpro.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.adapter.GoodsAdapter;
import pro.box.com.boxfanpro.info.GoodsInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.DateUtils;
import pro.box.com.boxfanpro.util.LoadListView;

public class GoodsListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
private SwipeRefreshLayout swipeRefreshLayout;

    private LoadListView listView;
    /**
     * Static, so it is shared across instances; when it is 1, the next reply replaces the list
     * instead of appending to it.
     */
    public static int pageNo=1;
    private int pageSize=10;
    private GoodsAdapter goodsAdapter;
    /**
     * Static list that the adapter reads; page 1 swaps it for the reply's list and builds a new
     * adapter on that list.
     */
    public static List<GoodsInfo.Data> goodsInfos=new ArrayList<>();
    public static int GOODS_TYPE=1;
    private TextView txtStartDate;//开始时间
    private TextView txtEndDate;//结束时间
    private Button btnSure;//开始查询

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.goods_fragment,container,false);
        listView=(LoadListView) view.findViewById(R.id.listViewMsg);
        txtStartDate=(TextView)view.findViewById(R.id.txtStart);
        txtEndDate=(TextView)view.findViewById(R.id.txtEnd);
        btnSure=(Button)view.findViewById(R.id.btnTime);

        // Reset on each view creation; it is sent with every request and passed to the adapter.
        GOODS_TYPE=1;
        swipeRefreshLayout=(SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE,Color.RED,Color.GREEN,Color.GRAY);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The same Calendar instance is passed to both date pickers.
        final Calendar calendar = Calendar.getInstance();

        listView.setOnLoadlistener(new LoadListView.OnLoadListener() {
            @Override
            public void onLoading() {
                // The page is advanced before the request; a failed reply rolls it back, an empty
                // one does not.
                pageNo++;
                initDate();
            }
        });
        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateUtils.showDatePickerDialog(getActivity(),txtStartDate,calendar);
            }
        });

        txtEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateUtils.showDatePickerDialog(getActivity(),txtEndDate,calendar);
            }
        });

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new query starts over from page 1 with the current date texts.
                pageNo=1;
                initDate();
            }
        });
        initDate();
        return view;
    }

    public void initDate() {

        Log.d("qin",GOODS_TYPE+"_____________"+goodsInfos.size());
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String s) {
                Log.d("qin",GOODS_TYPE+"______22_______"+s);
                if (s == null) {
                    // A failed request stops the spinner and the footer; a failed later page is
                    // asked for again on the next scroll.
                    swipeRefreshLayout.setRefreshing(false);
                    listView.setLoadComplete();
                    if (pageNo > 1) pageNo--;
                    return;
                }else{
                    // A reply containing the no-record marker text empties the list in place, so
                    // an existing adapter shows no rows after the notify. This branch does not
                    // reset the load-more footer.
                    if(s.contains("没有记录")){
                        goodsInfos.clear();
                        if(goodsAdapter!=null){
                            goodsAdapter.notifyDataSetChanged();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                }
                Gson gson = new Gson();
                GoodsInfo goodsInfo = gson.fromJson(s, GoodsInfo.class);
                // Page 1 replaces the list; later pages append to it.
                if (pageNo == 1) {
                    // The old rows are cleared, so an adapter still holding them shows none.
                    goodsInfos.clear();
                    goodsInfos = goodsInfo.data != null ? goodsInfo.data : new ArrayList<GoodsInfo.Data>();
                    if(goodsInfos.size()==0){
                        // An empty first page hides the whole refresh layout until a first page
                        // with rows shows it again.
                        swipeRefreshLayout.setVisibility(View.INVISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                        if(goodsAdapter!=null){
                            goodsAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    // A new adapter is built on every non-empty first page, because goodsInfos now
                    // points to a list the old adapter does not hold.
                    goodsAdapter = new GoodsAdapter(getActivity(),GOODS_TYPE, goodsInfos);
                    listView.setAdapter(goodsAdapter);
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // An empty later page shows the end footer instead of appending anything.
                    if (goodsInfo.data == null || goodsInfo.data.size() == 0) {
                        listView.setEndFooterView(getActivity());
                    } else {
                        // Appends to the same list the current adapter holds, so
                        // notifyDataSetChanged is enough to show the new rows.
                        goodsInfos.addAll(goodsInfo.data);
                        goodsAdapter.notifyDataSetChanged();
                        listView.setLoadComplete();
                    }
                }
            }
        }, getActivity()).getGoddsServer_He(pageSize,pageNo,""+GOODS_TYPE,txtStartDate.getText().toString(),txtEndDate.getText().toString());

    }



    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1, so the reply replaces the list.
        pageNo=1;
        initDate();
    }
}
