/*
 * Form that collects a quantity, an address, a delivery option and a payment option, then submits
 * them through Client.addBoxInfo. onCreate reads the "type" extra and starts initKuai, whose
 * Client.getExpressType callback fills infoList, infoListPay and prices, installs the two spinner
 * adapters and seeds the quantity and total from the first price entry. Spinner listeners copy the
 * chosen values into expressType and payType. A text watcher recomputes the total as quantity
 * times the first entry's price_value. The submit button validates against that same entry before
 * posting.
 */
package pro.box.com.boxfanpro;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.List;

import pro.box.com.boxfanpro.info.ExTypeInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.web.APPAplication;

public class TiHuoAct extends AppCompatActivity {
    /**
     * Value of the "type" intent extra; it picks which saved address is prefilled and is sent to
     * both server calls.
     */
    private String type;
    private Spinner spinner, spinnerPay;
    /**
     * Set only by the spinner selection listeners below, so they stay null until a selection has
     * been reported.
     */
    String expressType, payType;
    /**
     * These three lists are filled only by the initKuai callback and are null until that response
     * arrives.
     */
    private List<ExTypeInfo.Info> infoList;
    private List<ExTypeInfo.Pay_type> infoListPay;
    private List<ExTypeInfo.Price> prices;
    private EditText editAdr, editNum;
    private TextView txtName, txtAmount, txtPrice;
    private Button btnSub;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.tihuo_act);
        type = getIntent().getStringExtra("type");
        editAdr = findViewById(R.id.editAdr);
        txtPrice = findViewById(R.id.txtPrice);
        txtName = findViewById(R.id.textView22);
        txtAmount = findViewById(R.id.txtAmount);
        spinner = findViewById(R.id.spinner);
        spinnerPay = findViewById(R.id.spinnerPay);
        editNum = findViewById(R.id.editNum);
        btnSub = findViewById(R.id.btnSub);
        // Starts the option and price request; the listeners registered further down read the
        // lists it fills.
        initKuai();
        // Type "1" prefills the address from boxInfoHuan and type "2" from boxInfoQian. Each is
        // used only when it exists and has a non-empty boxAccount.
        if (APPAplication.boxInfoHuan != null) {
            if (APPAplication.boxInfoHuan.boxAccount != null && !APPAplication.boxInfoHuan.boxAccount.equals("")) {
                if (type.equals("1")) {
                    editAdr.setText(APPAplication.boxInfoHuan.boxAddress);
                }
            }
        }
        if (APPAplication.boxInfoQian != null) {
            if (APPAplication.boxInfoQian.boxAccount != null && !APPAplication.boxInfoQian.boxAccount.equals("")) {
                if (type.equals("2")) {
                    editAdr.setText(APPAplication.boxInfoQian.boxAddress);
                }
            }
        }

        // From API 23 the status bar gets the app background colour, and the light-status-bar flag
        // switches its icons to a dark tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getResources().getColor(R.color.color_bg));

            View decor = window.getDecorView();

            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes infoList directly because SpAdapter builds its rows from that
                // list in the same order.
                expressType = infoList.get(position).value;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerPay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same position mapping as above, against infoListPay, which SpAdapter2 renders.
                payType = infoListPay.get(position).pay_value;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is checked or sent until a price entry has arrived.
                if (prices == null || prices.size() == 0) {
                    return;
                }
                // Rejects an empty quantity or one below the first price entry's min_num. For
                // example, with min_num "10", an entry of "5" shows the minimum-quantity toast and
                // nothing is sent.
                if (editNum.getText().toString().trim().equals("") || Integer.parseInt(editNum.getText().toString().trim()) < Integer.parseInt(prices.get(0).min_num)) {
                    ToastUtils.showToast(TiHuoAct.this, "数量不能少于" + prices.get(0).min_num);
                    return;
                }
                // An empty address is allowed only when the chosen delivery value is "0".
                if (editAdr.getText().toString().trim().equals("") && !"0".equals(expressType)) {
                    ToastUtils.showToast(TiHuoAct.this, "收货地址不能为空");
                    return;
                }
                // A null result is reported as a server error. JSONUtil.isSug returning "1" counts
                // as success and closes the screen; any other result shows the text from
                // JSONUtil.returnData.
                new Client(new Client.CallBack2() {
                    @Override
                    public void setResult(String result) {
                        Log.d("TAGA", "提货---------" + result);
                        if (result == null) {
                            ToastUtils.showToast(TiHuoAct.this, "服务器异常");
                        } else if (JSONUtil.isSug(result).equals("1")) {
                            ToastUtils.showToast(TiHuoAct.this, "已提交提货申请");
                            finish();

                        } else {
                            ToastUtils.showToast(TiHuoAct.this, JSONUtil.returnData(result));
                        }

                    }
                }, TiHuoAct.this).addBoxInfo(editAdr.getText().toString().trim(), txtAmount.getText().toString(), editNum.getText().toString().trim(), type, expressType, payType);
            }
        });
        // Keeps txtAmount in step with the quantity field on every edit, including the setText
        // made in the initKuai callback.
        editNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A cleared field resets the total to "0" instead of parsing an empty string.
                if (editNum.getText().toString().trim().equals("")) {
                    txtAmount.setText("0");
                } else {
                    // With no price entries loaded, the total is left as it was.
                    if (prices != null && prices.size() > 0) {
                        if (Integer.parseInt(editNum.getText().toString().trim()) < Integer.parseInt(prices.get(0).min_num)) {
                            Toast.makeText(TiHuoAct.this, "当前最小提货数量是" + prices.get(0).min_num, Toast.LENGTH_SHORT).show();
                            txtAmount.setText("0");
                        } else {
                            // Example: quantity "12" with price_value "5" gives 12 × 5 = 60, shown
                            // as "60". Both strings are parsed as whole numbers.
                            int total = Integer.parseInt(editNum.getText().toString().trim()) * Integer.parseInt(prices.get(0).price_value);
                            txtAmount.setText("" + total);
                        }


                    }

                }
            }
        });
    }

    /**
     * Fetches the delivery options, payment options and price list for the current type, then
     * fills the spinners and price fields. The work happens in the Client callback, so the fields
     * are set only when the result arrives; a null result leaves the screen empty.
     */
    private void initKuai() {
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                Log.d("qin", "___快递___" + result);
                if (result == null) {
                    return;
                }
                // Gson maps data, pay_type and price of the response onto the three lists.
                ExTypeInfo exTypeInfo = new Gson().fromJson(result, ExTypeInfo.class);
                infoList = exTypeInfo.data;
                infoListPay = exTypeInfo.pay_type;
                prices = exTypeInfo.price;
                // Both adapters are installed only when the delivery list is present; SpAdapter2
                // also reads infoListPay.
                if (infoList != null) {
                    spinner.setAdapter(new SpAdapter());
                    spinnerPay.setAdapter(new SpAdapter2());
                }
                // Without a price entry the price label, quantity and total keep their layout
                // defaults.
                if (prices == null || prices.size() == 0) {
                    return;
                }
                txtPrice.setText(prices.get(0).price_value);
                // Seeds the quantity with the minimum. The total is then computed directly, e.g.
                // min_num "10" and price_value "5" show "50".
                editNum.setText(prices.get(0).min_num);
                int total = Integer.parseInt(editNum.getText().toString().trim()) * Integer.parseInt(prices.get(0).price_value);
                txtAmount.setText("" + total);
            }
        }, this).getExpressType(type);
    }

    /**
     * Spinner adapter over infoList that shows each entry's label. getItem returns the position,
     * not the entry, and every row is inflated fresh from e_type_itme rather than reusing
     * convertView.
     */
    class SpAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(TiHuoAct.this).inflate(R.layout.e_type_itme, null);
            TextView textView = convertView.findViewById(R.id.txt_EType);
            textView.setText(infoList.get(position).label);
            return convertView;
        }
    }

    /**
     * Spinner adapter for the payment options, showing each entry's pay_label with the same row
     * layout and position-only getItem as SpAdapter.
     */
    class SpAdapter2 extends BaseAdapter {

        @Override
        public int getCount() {
            return infoListPay.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(TiHuoAct.this).inflate(R.layout.e_type_itme, null);
            TextView textView = convertView.findViewById(R.id.txt_EType);
            textView.setText(infoListPay.get(position).pay_label);
            return convertView;
        }
    }
}
