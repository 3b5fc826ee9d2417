/*
 * Shows the wallet screen: the balance from the stored user, income and withdrawal totals, and a
 * paged list of trade records fetched through Client. The fields page, beDate and endDate drive
 * every request. A page of 1 replaces listInfo and builds a new adapter, while higher pages append
 * to the same list. Scrolling near the end raises page and loads the next page. Picking a date
 * range in DateActivity resets page to 1 and reloads. The withdraw button first fetches the
 * account status and opens TiSheActivity, shows a dialog or shows a toast depending on that
 * status.
 */
package pro.box.com.boxfanpro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.List;

import pro.box.com.boxfanpro.adapter.WalletAdapter;
import pro.box.com.boxfanpro.info.EmployedInfo;
import pro.box.com.boxfanpro.info.WalletInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.util.Utils;
import pro.box.com.boxfanpro.web.APPAplication;
import pro.box.com.boxfanpro.web.MyScrollRec;

/**
 * 钱包
 * */
public class WalletActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {


    private RecyclerView mRecyclerView;
    private Button btnTi;
    private TextView txtMoney,txtShou,txtTi;

    /**
     * Last parsed response; each callback overwrites it, and the income and withdrawal totals are
     * read from it.
     */
    private WalletInfo walletInfo;
    /**
     * Holds the same list instance the adapter was built with, so pages appended to it show up
     * after notifyDataSetChanged.
     */
    private List<WalletInfo.Info> listInfo;
    private EmployedInfo employedInfo;

    private UserInfo userInfo;

    private TextView txtStartDate,txtEndDate;
    private LinearLayout l_date;

    /**
     * Start empty and are set only from DateActivity's result; they are sent unchanged as the
     * range for every record request.
     */
    private String beDate="",endDate="";

    private MyScrollRec myScrollRec;

    /**
     * Starts at 1, is raised by the scroll listener and is reset to 1 when a new date range
     * arrives.
     */
    private int page=1;//第几页,提现明细分页

    /**
     * loading is true while a page request is unanswered; noMore is set when a page comes back
     * without rows. The scroll listener asks for no further page while either holds.
     */
    private boolean loading, noMore;

    /**
     * Sent to the server as a string, like page, which is converted with page+"".
     */
    private String pageSize="10";


    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        setContentView(R.layout.wallet_activity);

        // The light status bar flag applies only from API 23 (M), so the whole styling block is
        // skipped on older devices.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Must have been saved under "userKey" before this screen opens, because the balance line
        // below dereferences userInfo.user without a check.
        userInfo= (UserInfo) Utils.getObjectFromShare(this,"userKey");

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRecyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        btnTi=(Button)findViewById(R.id.btnTi);
        txtMoney=(TextView)findViewById(R.id.txtMoney);
        txtShou=(TextView)findViewById(R.id.txtShou);
        txtTi=(TextView)findViewById(R.id.txtTi);
        l_date=(LinearLayout)findViewById(R.id.l_date);
        txtStartDate=(TextView)findViewById(R.id.txtStartDate);
        txtEndDate=(TextView)findViewById(R.id.txtEndDate);
        //提现
        btnTi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getEmployedInfo();
            }
        });

        // The balance comes from the stored user only; initData updates the totals but never this
        // figure.
        txtMoney.setText("￥"+userInfo.user.amount);

        l_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(WalletActivity.this,DateActivity.class);
                // Request code 99 is the value onActivityResult matches to read the chosen dates.
                startActivityForResult(intent,99);
            }
        });

        // First load, with page 1 and an empty date range.
        initData();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // With 10, a list of 20 items also triggers a load when the last fully visible index
            // is 10, before the very end is reached.
            private int minLeftItemCount = 10;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                //获取最后一个完全显示的ItemPosition
                if(recyclerView.getLayoutManager() instanceof LinearLayoutManager){
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int totalItemCount = manager.getItemCount();
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();

                    // Loads when the final item is fully visible, or when exactly minLeftItemCount
                    // items lie beyond the last visible one.
                    if(lastVisibleItem == manager.getItemCount()-1){
                        onLoadMore();
                    }else if (totalItemCount > minLeftItemCount &&
                            lastVisibleItem == (totalItemCount - minLeftItemCount)) {
                        //滑动到倒数第几个Item
                        onLoadMore();
                    }

                }
            }


            private void onLoadMore() {
                //加载更多……
                if (loading || noMore) {
                    return;
                }
                page++;
                initData();//加载更多的方法
            }

        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("TAGA",requestCode+"________");

        // Only requestCode and a non-null Intent are checked; resultCode is not.
        if(requestCode==99&&null!=data){
            String s_date=data.getStringExtra("s_date");
            String e_date=data.getStringExtra("e_date");
            txtEndDate.setText(e_date);
            txtStartDate.setText(s_date);
            txtEndDate.setVisibility(View.VISIBLE);
            // Reset so the callback replaces the list instead of appending records from the new
            // range to the old ones.
            page=1;
            beDate=s_date;
            endDate=e_date;
            initData();
        }


    }


    /**
     * Requests one page of records for the current range; the list handling depends on the page
     * asked for, not on page at the moment the response arrives.
     */
    private void initData(){
        loading=true;
        int asked=page;
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                Log.d("TAGA","___shouru__"+result);
                loading=false;
                // A failed request leaves page at the last page shown, so the next scroll asks
                // for the same page again.
                if(result==null){
                    if(page==asked) page--;
                    return;
                }
                walletInfo=new Gson().fromJson(result,WalletInfo.class);
                noMore=walletInfo.data==null||walletInfo.data.isEmpty();

                // A first page swaps in the new list and rebuilds the adapter, but only when data
                // is non-null. Later pages with rows append to the existing list and refresh the
                // adapter.
                if(asked==1) {
                    listInfo = walletInfo.data;
                    if(listInfo!=null) initRecyclerView();
                }else if(!noMore){
                    listInfo.addAll(walletInfo.data);
                    adapter.notifyDataSetChanged();
                }

                // The totals are rewritten on every response, including appended pages.
                txtShou.setText("收入："+walletInfo.income+"元");
                txtTi.setText("提现："+walletInfo.withdrawal+"元");

            }
        },this).getNewTradeRecord(beDate,endDate,page+"",pageSize);

    }




    /**
     * Stays null until a first page with non-null data has run initRecyclerView.
     */
    WalletAdapter adapter=null;

    /**
     * Runs on every page-1 load, so each date change installs a new layout manager and adapter
     * over the fresh list.
     */
    private void initRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter=new WalletAdapter(this, listInfo);
        mRecyclerView.setAdapter(adapter);
    }


    //获取个体户状态
    private void getEmployedInfo(){
        // Queries the account status each time withdraw is tapped; a failed request does nothing.
        // readMessage is copied into the static APPAplication field before routing.
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                if(result==null) return;
                employedInfo=new Gson().fromJson(result,EmployedInfo.class);
                APPAplication.readMessage=employedInfo.readMessage;
                Log.d("TAGA","__个体___"+employedInfo.status);
                // Status "0" or "3" shows a dialog asking for live verification. "4" opens
                // TiSheActivity. "1" or "2" shows a "under review" toast. Any other value does
                // nothing.
                if(employedInfo.status.equals("0")||employedInfo.status.equals("3")){

                    ToastUtils.alertDialog2("请前往活体认证后再提现",WalletActivity.this);
                }else if(employedInfo.status.equals("4")){
                    Intent intent=new Intent();
                    intent.setClass(WalletActivity.this,TiSheActivity.class);
                    startActivity(intent);
                }else if(employedInfo.status.equals("1")||employedInfo.status.equals("2")){
                    Toast.makeText(WalletActivity.this,"审核中...",Toast.LENGTH_SHORT).show();

                }

            }
        },this).getEmployedInfo();
    }


    @Override
    public void onRefresh() {

    }
}
