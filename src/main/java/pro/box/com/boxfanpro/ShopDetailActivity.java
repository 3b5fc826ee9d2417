/*
 * Shows one shop order passed in as a serialized ShopOrderInfo.Data extra under "shopInfo". It
 * fills in the address, first item, totals and status texts, and offers pay and cancel actions
 * while the order is unpaid. onCreate reads the order and then initDate binds views and listeners,
 * so the extra must be present before any view is filled. Paying opens a bottom popup to pick a
 * method; confirming calls initCode, which asks Client for a pay link and either hands an Alipay
 * link to another app or, with no link, updates the screen when the message reports success.
 * Cancelling asks for confirmation and closes the screen when the server result marks success.
 */
package pro.box.com.boxfanpro;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.net.URISyntaxException;

import pro.box.com.boxfanpro.info.ShopOrderInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.util.Utils;

public class ShopDetailActivity extends AppCompatActivity {

    private TextView txtStatus;
    private TextView txtWuliu;
    private TextView txtMsg;
    private TextView txtName;
    private TextView txtPhone;
    private TextView txtAdr;
    private TextView txtOrderName;
    private TextView txtMoney;
    private TextView txtNum;
    private TextView txtNumMoney;
    private TextView txtYun;
    private TextView txtAll;
    private TextView txtOrderNO;
    private TextView txtDate;
    private ImageView imgIcon;
    private Button btnPay;

    private Button btnCancelOrder;

    /**
     * The order shown on this screen, set once in onCreate and read by every listener, including
     * the cancel call (id) and the pay flow (orderNo).
     */
    private ShopOrderInfo.Data shopData;

    /**
     * Container of the pay and cancel buttons; initDate makes it visible only when the order
     * status is "1".
     */
    private RelativeLayout r_b;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.shop_detail_act);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            //需要设置这个才能设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            //状态栏使用深色图标
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Must run before initDate, which dereferences shopData immediately; a missing extra
        // leaves shopData null.
        shopData = (ShopOrderInfo.Data) getIntent().getSerializableExtra("shopInfo");
        initDate();

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShopDetailActivity.this.finish();
            }
        });
    }

    private void initDate() {
        txtStatus = (TextView) findViewById(R.id.textView39);
        txtWuliu = (TextView) findViewById(R.id.txtWuliu);
        txtMsg = (TextView) findViewById(R.id.textView40);
        txtName = (TextView) findViewById(R.id.textView43);
        txtPhone = (TextView) findViewById(R.id.textView44);
        txtAdr = (TextView) findViewById(R.id.textView45);
        txtOrderName = (TextView) findViewById(R.id.textView46);
        txtMoney = (TextView) findViewById(R.id.textView47);
        txtNum = (TextView) findViewById(R.id.textView48);
        txtNumMoney = (TextView) findViewById(R.id.txtMoney);
        txtYun = (TextView) findViewById(R.id.txtYun);
        txtAll = (TextView) findViewById(R.id.txtAll);
        txtOrderNO = (TextView) findViewById(R.id.txtNO);
        txtDate = (TextView) findViewById(R.id.txtDate);
        imgIcon = (ImageView) findViewById(R.id.imageView18);
        btnPay = (Button) findViewById(R.id.button4);
        btnCancelOrder = (Button) findViewById(R.id.btnCancle);
        r_b = (RelativeLayout) findViewById(R.id.r_b);

        txtName.setText(shopData.receiverName);
        txtPhone.setText(shopData.receiverPhone);
        txtAdr.setText(shopData.address);
        // Only the first entry of detailList is displayed, so the list must hold at least one
        // item; an empty list throws here.
        txtOrderName.setText(shopData.detailList.get(0).commodityName);
        txtMoney.setText("￥" + shopData.detailList.get(0).unitPrice);
        txtNum.setText("x" + shopData.detailList.get(0).number);
        txtNumMoney.setText("￥" + shopData.amount);
        // Shipping is always shown as zero, and the total shows amount, the same value shown as
        // the goods amount.
        txtYun.setText("￥0.00");
        txtAll.setText("￥" + shopData.amount);
        txtOrderNO.setText(shopData.orderNo);
        txtDate.setText(shopData.createDate);
        Glide.with(this).load(shopData.detailList.get(0).icon).into(imgIcon);
        txtStatus.setText(shopData.statusName);
        // Status "3" shows the courier line as expressType:expressNo, e.g. "X:123", and hides the
        // buttons; "2" hides both; "1" hides the courier line and shows the buttons. Any other
        // status leaves the message, courier line and buttons as the layout defines them.
        if (shopData.status.equals("3")) {
            txtWuliu.setVisibility(View.VISIBLE);
            txtWuliu.setText(shopData.expressType + ":" + shopData.expressNo);
            txtMsg.setText("您的商品已安排发货，请注意查看物流信息");
            r_b.setVisibility(View.GONE);
        }else if (shopData.status.equals("2")) {
            txtWuliu.setVisibility(View.GONE);
            txtMsg.setText("您的订单已付款，将尽快安排给您发货");
            r_b.setVisibility(View.GONE);
        }else if (shopData.status.equals("1")) {
            txtWuliu.setVisibility(View.GONE);
            txtMsg.setText("您的订单已提交，将尽快支付");
            r_b.setVisibility(View.VISIBLE);
        }

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(shopData.orderNo);
            }
        });

        //取消订单
        btnCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(ShopDetailActivity.this).setTitle("提示")
                        .setMessage("是否取消该订单")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                new Client(new Client.CallBack2() {
                                    @Override
                                    public void setResult(String string) {
                                        // A null response is ignored silently; otherwise the
                                        // server message is toasted, and the screen closes only
                                        // when isSug returns "1".
                                        if (string == null) {
                                            return;
                                        }
                                        ToastUtils.showToast(ShopDetailActivity.this,JSONUtil.returnData(string));
                                        if (JSONUtil.isSug(string).equals("1")) {
                                            ShopDetailActivity.this.finish();
                                        }
                                    }
                                },ShopDetailActivity.this)
                                        .cancelOrder(shopData.id);
                            }
                        })
                        .setPositiveButton("取消", null)
                        .show();
            }
        });
    }

    /**
     * Pay method sent with the pay request; show sets it back to 1 for each popup, matching the
     * way the popup shows checked.
     */
    int payType = 1;

    //支付
    public void show(final String tmId) {
        payType = 1;
        // Builds a full-width, 200dp-high popup for choosing the pay method; the order number is
        // passed on to initCode when its confirm button is tapped.
        View view = LayoutInflater.from(this).inflate(R.layout.pay_view_order,null);
        final PopupWindow popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(this,200));

        RadioGroup group = (RadioGroup) view.findViewById(R.id.payWay_choose);
        Button button = (Button) view.findViewById(R.id.btnPay);

        final RadioButton button1 = (RadioButton) view.findViewById(R.id.hefen);
        //选择支付方式
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The listener receives the checked button's id: hefen maps to payType 2 and the
                // other way to 1.
                if (i != button1.getId()) {
                    payType = 1;
                }else{
                    payType = 2;
                }
            }
        });

        //确认支付
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both values become strings by concatenation with an empty string, and the popup
                // is dismissed whatever the request outcome.
                initCode("" + tmId, "" + payType);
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

        // Focusable plus outside-touchable with a transparent background drawable lets a tap
        // outside or the back key dismiss the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.pop_anim);

        // group serves only as the anchor that supplies a window token; the popup sits at the
        // bottom centre with no offset.
        popupWindow.showAtLocation(group, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //支付--- 获取支付链接
    public void initCode(String tmId, String payType) {

        // The server response drives three outcomes: a link containing "alipay" is opened as an
        // intent URI and this screen closes once an app takes it; a link without it does nothing;
        // no link means the message is shown, and if it contains "成功" the screen switches to the
        // paid state locally.
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String string) {
                if (string == null) {
                    return;
                }
                Log.d("ShopDetail", "_____" + string);
                String msg = JSONUtil.returnData(string);
                String payURL = JSONUtil.returnPayURL(string);
                if (payURL != null) {
                    if (payURL.contains("alipay")) {
                        Uri.parse(payURL);
                        Intent intent = null;
                        try {
                            // URI_INTENT_SCHEME parses an intent-style URI; if parsing fails, the
                            // exception is logged, intent stays null and the callback returns
                            // without leaving the screen.
                            intent = Intent.parseUri(payURL, Intent.URI_INTENT_SCHEME);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        if (intent == null) {
                            return;
                        }
                        // Adding BROWSABLE and clearing the component limits the launch to
                        // activities that accept browsable intents, rather than any component
                        // named inside the link. With no such app the screen stays open.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtils.showToast(ShopDetailActivity.this, "没有可以打开支付页面的应用");
                            return;
                        }
                        ShopDetailActivity.this.finish();
                    }
                } else {
                  // The paid state set here matches the status "2" branch of initDate, so the
                  // screen looks the same as reopening a paid order.
                  if (msg.contains("成功")) {
                      r_b.setVisibility(View.GONE);
                      txtMsg.setText("您的订单已付款，将尽快安排给您发货");
                      txtStatus.setText("已付款");
                  }
                    ToastUtils.showToast(ShopDetailActivity.this, msg);
                }
                }
        },this)
                .getEPayURL(payType, tmId);
    }
}
