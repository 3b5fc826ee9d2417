/*
 * Shows the current user's team on one screen: a list of members and, below it, the selected
 * member's trade flow grouped by month in an expandable list. onCreate binds the views and calls
 * initDate, which fetches the member list, marks the first entry as selected and immediately
 * requests that member's flow. Both flow loaders clear the shared month and teams lists, refill
 * them through reMoneyData, then rebuild the expandable adapter from them. A child click reads
 * teams at the clicked position and opens TeamDetailAct with cutUid and cutIndex, the values
 * recorded by whichever loader ran last.
 */
package pro.box.com.boxfanpro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pro.box.com.boxfanpro.adapter.MyteamAdapter;
import pro.box.com.boxfanpro.adapter.TeamExtendableListViewAdapter;
import pro.box.com.boxfanpro.info.MyTeamInfo;
import pro.box.com.boxfanpro.info.TeamMoneyInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;

public class MyTeamAct  extends AppCompatActivity{

    private LinearLayout l_left,l_empty;
    private MyteamAdapter adapter;
    TeamExtendableListViewAdapter teamExtendableListViewAdapter;
    private TextView txtNum,txtMoney;
    private List<MyTeamInfo.Info> infoList;
    private ListView listView;
    private List<String> listText;
    private ExpandableListView mExpandableListView;
    /**
     * Set by the flow loaders before each request and forwarded as the "uid" and "index" extras to
     * TeamDetailAct; cutIndex starts as "0", the same value initTeamMoney2 writes.
     */
    private String cutUid,cutIndex="0";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.myteamact);

        // The light status bar flag needs API 23, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg2));
            View decor = this.getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        l_empty= (LinearLayout) findViewById(R.id.l_empty);
        txtNum= (TextView) findViewById(R.id.txtNum);
        txtMoney= (TextView) findViewById(R.id.txtMoney);
        l_left= (LinearLayout) findViewById(R.id.l_left);
        mExpandableListView = (ExpandableListView) findViewById(R.id.mExpandableListView);
        // Passing null removes the default expand arrow from each group row.
        mExpandableListView.setGroupIndicator(null);
        init();
        initDate();
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Rows whose canGoNextPage is not 1 do nothing. Indexing teams by groupPosition
                // works because the adapter was built from the same month and teams lists.
                if(teams.get(groupPosition).get(childPosition).canGoNextPage==1) {
                    Intent intent = new Intent();
                    intent.setClass(MyTeamAct.this,  TeamDetailAct.class);
                    intent.putExtra("uid", cutUid);
                    Log.d("TAGA","_2212312_"+cutIndex);
                    intent.putExtra("index", cutIndex);
                    intent.putExtra("tradeDate", "" + teams.get(groupPosition).get(childPosition).tradeDate);
                    intent.putExtra("commodityName", "" + teams.get(groupPosition).get(childPosition).commodityName);
                    startActivity(intent);
                }
                // Returning false leaves the click unconsumed, so the list still runs its default
                // child-click handling.
                return false;
            }
        });
    }
    public void init(){
        listView= (ListView) findViewById(R.id.lv_text_view);
        listText=new ArrayList<>();

    }
    /**
     * Loads the member list, the two summary texts and, when the list has at least one entry, that
     * first member's flow via initTeamMoney2, so the screen opens with member 0 selected.
     */
    public void initDate(){
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                // A null result is treated as a network failure: a toast is shown and the views
                // keep their previous contents.
                if(result==null){
                    ToastUtils.showToast(MyTeamAct.this,"请检查网络");
                    return;
                }
                Log.d("TAGA","团队-------"+result);
                MyTeamInfo myTeamInfo = new Gson().fromJson(JSONUtil.reData(result), MyTeamInfo.class);
                infoList=myTeamInfo.first_member;
                txtNum.setText(myTeamInfo.fourth_member);
                txtMoney.setText(myTeamInfo.third_member);

                // Must run after infoList is assigned and before the adapter is created, so the
                // first row is already drawn as checked.
                initClick();

                adapter=new MyteamAdapter(infoList,MyTeamAct.this);
                listView.setAdapter(adapter);

                if(infoList.size()>0) {
                    initTeamMoney2(""+infoList.get(0).uid);
                }

            }
        },MyTeamAct.this).getInitMyTeamvalues();


    }
    /**
     * Differs from initTeamMoney2 only in storing "1" in cutIndex and calling getMyTradeFlow
     * instead of getPersonalTradeFlow.
     */
    public  void initTeamMoney(String uid){
        cutIndex="1";
        cutUid=uid;
        // The lists are cleared before the request, so if it fails the old adapter is left
        // pointing at empty lists.
        month.clear();
        teams.clear();
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                if(result==null){
                    ToastUtils.showToast(MyTeamAct.this,"请检查网络");
                    return;
                }
                Log.d("TAGA","___流水___"+result);
                reMoneyData(result);
                // A new adapter is created on every load instead of notifying the old one, because
                // month and teams are rebuilt in place.
                teamExtendableListViewAdapter = new TeamExtendableListViewAdapter(MyTeamAct.this,teams,month);
                mExpandableListView.setAdapter(teamExtendableListViewAdapter);
//默认展开
                for (int i = 0; i < teamExtendableListViewAdapter.getGroupCount(); i++) {
                    mExpandableListView.expandGroup(i);
                }
                // An empty month list shows l_empty in place of the expandable list.
                if(month.size()>0) {
                    mExpandableListView.setVisibility(View.VISIBLE);
                    l_empty.setVisibility(View.GONE);
                }else{
                    mExpandableListView.setVisibility(View.GONE);
                    l_empty.setVisibility(View.VISIBLE);
                }
            }
        },MyTeamAct.this).getMyTradeFlow(uid);
    }

    public  void initTeamMoney2(final String uid){
        cutIndex="0";
        cutUid=uid;
        month.clear();
        teams.clear();
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                if(result==null){
                    ToastUtils.showToast(MyTeamAct.this,"请检查网络");
                    return;
                }
                Log.d("TAGA","___流水___"+result);
                reMoneyData(result);
                teamExtendableListViewAdapter = new TeamExtendableListViewAdapter(MyTeamAct.this,teams,month);
                mExpandableListView.setAdapter(teamExtendableListViewAdapter);
//默认展开
                for (int i = 0; i < teamExtendableListViewAdapter.getGroupCount(); i++) {
                    mExpandableListView.expandGroup(i);
                }
                if(month.size()>0) {
                    mExpandableListView.setVisibility(View.VISIBLE);
                    l_empty.setVisibility(View.GONE);
                }else{
                    mExpandableListView.setVisibility(View.GONE);
                    l_empty.setVisibility(View.VISIBLE);
                }
            }
        },MyTeamAct.this).getPersonalTradeFlow(uid);
    }

    /**
     * month and teams are parallel: month.get(i) is the group header and teams.get(i) holds that
     * group's child rows, so they must always be filled and cleared together.
     */
    private  List<String> month=new ArrayList<>();//月份
    private  List<List<TeamMoneyInfo> > teams=new ArrayList<>();//团队

    /**
     * Parses the response twice: the outer object's "data" field is itself a JSON string, which is
     * parsed again to reach "flowMap". Each key of flowMap becomes one month entry, and its array
     * becomes one list in teams. For example, {"A":[x,y],"B":[z]} yields month [A, B] and teams
     * [[x, y], [z]]. Any parse error is printed and null is returned, but entries added before the
     * error stay in both lists.
     */
    public String reMoneyData(String result){
        String data=null;
        try {
            JSONObject resultObject=new JSONObject(result);
            data=resultObject.getString("data");
            JSONObject dataObject=new JSONObject(data);

            JSONObject flowMap=dataObject.getJSONObject("flowMap");

            Iterator<String> keys = flowMap.keys();
            while (keys.hasNext()) {
                String keyValue = keys.next();
               // This local shadows the infoList field, so the member list is not touched here.
               List<TeamMoneyInfo> infoList=new ArrayList<>();
                JSONArray jsonArray = flowMap.getJSONArray(keyValue);
                for (int i = 0; i <jsonArray.length() ; i++) {
                    TeamMoneyInfo info=new TeamMoneyInfo();

                    JSONObject flowItem=jsonArray.getJSONObject(i);
                    info.canGoNextPage=flowItem.getInt("canGoNextPage");
                    info.commodityName=flowItem.getString("commodityName");
                    info.num=flowItem.getInt("num");
                    info.tradeDate=flowItem.getString("tradeDate");
                    info.showName=flowItem.getString("showName");
                    info.tradeAmount=flowItem.getDouble("tradeAmount");
                    infoList.add(info);
                }

                // The month is added only with its parsed list, so both lists stay the same length.
                month.add(keyValue);
                teams.add(infoList);
                Log.d("TAGA","_____流水____"+teams.size());

            }
        } catch (Exception e) {
            e.printStackTrace();
            data=null;
        }
        return data;
    }
    /**
     * Marks only index 0 as checked, matching the member whose flow initDate loads first. An empty
     * list leaves nothing checked.
     */
    private void initClick() {
        for (int i = 0; i <infoList.size() ; i++) {
            if(i==0)infoList.get(i).isChecked=true;
            else infoList.get(i).isChecked=false;
        }
    }

}
