/*
 * Lists trade records for the status and type passed in the intent, with pull-to-refresh and
 * load-more, and runs a QR-code payment flow. InitData requests page pageNo: page 1 replaces the
 * list and builds a new adapter, and later pages append to it. show(tmId) offers two pay options.
 * initCode fetches a pay URL, shows it as a QR dialog, and starts a thread that posts tmId to
 * handler every 2 s while that dialog shows and the activity lives. handler asks for the payment
 * status and, on "1", sets isOk to end the loop and updates the dialog's txtType and imgPay.
 */
package pro.box.com.boxfanpro;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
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

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.adapter.QianHeAdapter;
import pro.box.com.boxfanpro.info.HuanXunInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.LoadListView;
import pro.box.com.boxfanpro.util.QRCodeUtil;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.web.APPAplication;

public class QianHeListAct extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{
    private LoadListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set to the response list on page 1, then later pages are appended to it.
     */
    private List<HuanXunInfo.TradeList> tradeLists = new ArrayList<>();
    private QianHeAdapter qianHeAdapter;
    /**
     * Five rows per request; type's default of 2 is replaced by the intent value in onCreate.
     */
    private int pageNo = 1,pageSize = 5,type = 2;//2钱盒1环迅
    private ImageView txtNone;
    /**
     * Picks the title and is sent both to the adapter as a string and to the list request.
     */
    private int status = 0;//0 未开通1已开通2已反佣
    private TextView txtTitle;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.qianhe_list);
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

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (LoadListView) findViewById(R.id.listViewMsg);
        txtNone = (ImageView)findViewById(R.id.txtNone);
        status = getIntent().getIntExtra("status",0);
        // Defaults to 0, not 2, when the intent has no "type" extra.
        type = getIntent().getIntExtra("type",0);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        //设置刷新时动画的颜色，可以设置4个
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.RED, Color.GREEN, Color.GRAY);
        txtTitle = (TextView)findViewById(R.id.txtTitle);
        // Status values other than 0, 1 and 2 leave the layout's title text.
        switch (status){
            case 0:
                txtTitle.setText("未激活");
                break;
            case 1:
                txtTitle.setText("已激活");
                break;
            case 2:
                txtTitle.setText("已返佣");
                break;
        }
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Increments before fetching: after page 1 the first scroll to the bottom asks for rows 6
        // to 10 as page 2.
        listView.setOnLoadlistener(new LoadListView.OnLoadListener() {
            @Override
            public void onLoading() {
                pageNo++;
                InitData();
            }
        });

    }



    /**
     * Fetches page pageNo of size pageSize for type and status and merges the result into the
     * list, depending on whether pageNo is 1.
     */
    private void InitData(){
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String res) {
                // A null result only shows the placeholder image; the refresh spinner and
                // load-more state are left as they were.
                if (res==null){
                    ToastUtils.showToast(QianHeListAct.this,"服务器开小差去了！");
                    txtNone.setVisibility(View.VISIBLE);
                    return;
                }
                Log.d("boxfan","____钱盒____"+res);
                HuanXunInfo huanXunInfo = new Gson().fromJson(res,HuanXunInfo.class);
                // A present boxInfo is copied to the app-wide box info of its type (1 环迅, 2 钱盒)
                // for use elsewhere.
                if (huanXunInfo.boxInfo!=null && type==1)
                    APPAplication.boxInfoHuan = huanXunInfo.boxInfo;
                if (huanXunInfo.boxInfo!=null && type==2)
                    APPAplication.boxInfoQian = huanXunInfo.boxInfo;

                // Page 1 builds a new adapter instead of notifying, so a refresh fully replaces
                // old rows; an empty first page hides the list and shows the placeholder until a
                // first page brings rows.
                if (pageNo==1){
                    tradeLists = huanXunInfo.tradeList;
                    if (tradeLists==null||tradeLists.size()==0) {
                        txtNone.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.INVISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    txtNone.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    qianHeAdapter = new QianHeAdapter(QianHeListAct.this,tradeLists,status+"");
                    listView.setAdapter(qianHeAdapter);
                    swipeRefreshLayout.setRefreshing(false);
                }else {
                    // An empty later page means no more rows: the footer switches to its end view
                    // and setLoadComplete is not called.
                    if (huanXunInfo.tradeList==null||huanXunInfo.tradeList.size()==0){
                        listView.setEndFooterView(QianHeListAct.this);
                        return;
                    }
                    tradeLists.addAll(huanXunInfo.tradeList);
                    qianHeAdapter.notifyDataSetChanged();
                    listView.setLoadComplete();
                }
            }
        },QianHeListAct.this).getHuanxunList(type,pageNo,pageSize,status);

    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        InitData();
    }

    /**
     * Reloads page 1 on every resume; onCreate does not load data, so this is also the first load.
     */
    @Override
    public void onResume() {
        pageNo = 1;
        InitData();
        super.onResume();
    }
    /**
     * Bottom sheet, full width and 420 px tall, with two pay options for tmId: txtWechat sends pay
     * type "2" and txtPeng "1", matching the prompts chosen in dialogShow2.
     */
    public void show(final String tmId) {
        View view = LayoutInflater.from(this).inflate(R.layout.pay_view, null);
        TextView txtWechat = (TextView)view.findViewById(R.id.txtWechat);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 420);
        txtWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initCode(""+tmId,"2");
                popupWindow.dismiss();
            }
        });
        TextView txtPeng = (TextView)view.findViewById(R.id.txtPeng);
        txtPeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initCode(""+tmId,"1");
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;

            }
        });
        popupWindow.setFocusable(true);
        // 设置点击外部消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.pop_anim);
        popupWindow.showAtLocation(txtPeng, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Requests the pay URL for id and payType. A null result does nothing; otherwise the QR dialog
     * is shown first, so txtType and imgPay exist before any status message reaches handler.
     */
    private void initCode(final String id,final String payType){
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String res) {
                if (res==null)
                    return;
                String url = JSONUtil.returnPayURL(res);
                Log.d("boxfan","___ssss____"+url);

                dialogShow2(payType,url,QianHeListAct.this);
                final Dialog shown = dialog;
                isOk = false;

                // 每2秒查询一次支付状态，直到支付成功、对话框关闭或页面销毁
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // do-while sends at least one status query before the first check.
                        do {
                            try {
                                Thread.sleep(2000);
                                Message message = new Message();
                                message.obj = id;
                                handler.sendMessage(message);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } while (!isOk && shown.isShowing() && !isDestroyed());
                    }
                }).start();


            }
        },QianHeListAct.this).getPayURL(payType,id);
    }
    /**
     * Written by handler on the main thread and read by the polling thread to end its loop.
     */
    private volatile boolean isOk = false;
    /**
     * Created during activity setup on the main thread, so handleMessage runs there and may touch
     * the dialog views. Each message starts one status request for the id in msg.obj. A status of
     * "1" sets isOk and shows the success text and icon at 150x150 px; any other status keeps the
     * polling going.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String tmId = msg.obj.toString();
            new Client(new Client.CallBack2() {
                @Override
                public void setResult(String result) {
                    if (result==null)
                        return;
                    Log.d("boxfan","___ssss____"+result);
                    String sss = JSONUtil.reStatus(result);
                    String status = "1";
                    if (sss.equals(status)){
                        isOk = true;
                        txtType.setText("支付成功");
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.zhifuchenggong);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(150, 150);
                        imgPay.setLayoutParams(layoutParams);
                        imgPay.setImageBitmap(bitmap);
                    }else {
                        isOk = false;
                    }

                }
            },QianHeListAct.this).getPayURLStatus(tmId);
        }
    };
    /**
     * Set by dialogShow2 and updated by handler when payment succeeds.
     */
    ImageView imgPay;
    TextView txtType;
    Dialog dialog;
    /**
     * Shows a dialog with a prompt and a 200x200 QR code of url. Type "1" gives the Alipay prompt
     * and "2" the WeChat prompt. The close icon dismisses it and reloads the list from page 1.
     */
    public void dialogShow2(final String type, String url, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pay_dialog, null);
        txtType = (TextView)view.findViewById(R.id.txtPay);
        imgPay = (ImageView)view.findViewById(R.id.imgIcon);
        view.findViewById(R.id.imageView16).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                pageNo = 1;
                InitData();
            }
        });
         if (type.equals("1"))
            txtType.setText("请使用支付宝扫码支付");
        if (type.equals("2"))
            txtType.setText("请使用微信扫码支付");

        Bitmap bitmapS = QRCodeUtil.createQRCodeBitmap(url,200,200);
        imgPay.setImageBitmap(bitmapS);
        dialog = builder.create();
        // Tapping outside does not close the dialog, so the close icon is the on-screen way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Replaces the window content after show(), since the dialog's window only has its layout
        // once it has been shown.
        dialog.getWindow().setContentView(view);
    }
}
