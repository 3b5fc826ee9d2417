/*
 * Estimates monthly take-home pay from a pre-tax salary, social-insurance and housing-fund bases,
 * per-city contribution rates and a special deduction. A city picker (request 135) returns the
 * city name and rates into the public fields, and SpecialActivity (request 86) returns a monthly
 * deduction shown in txtSp. Submit checks the inputs, then calculation sums contributions into
 * wxmoney, taxes the rest with a bracket table into gsmoney and returns salary minus both; the
 * three results and the salary go to SpecialDetailAct. The salary field copies itself into both
 * base fields on every edit.
 */
package pro.box.com.boxfanpro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pro.box.com.boxfanpro.CitySelect.CityPickerActivity;
import pro.box.com.boxfanpro.util.AppManager;
import pro.box.com.boxfanpro.util.ToastUtils;

/**
 * 社保计算器
 */

public class CalculatorActivity extends AppCompatActivity {

    private RelativeLayout r_adr, r_fund;
    private TextView txtAdr, txtSp;

    private EditText editMoney, editShe, editGong;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.calculator_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        AppManager.getAppManager().addActivity(this);
        r_adr = (RelativeLayout) findViewById(R.id.r_adr);
        txtAdr = ((TextView) findViewById(R.id.txtAdr));
        r_fund = (RelativeLayout) findViewById(R.id.r_fund);

        editMoney = ((EditText) findViewById(R.id.editMoney));
        editShe = ((EditText) findViewById(R.id.editShe));
        editGong = ((EditText) findViewById(R.id.editGong));

        txtSp = (TextView) findViewById(R.id.txtSp);
        // Starts at "0.00/月" so calculation, which strips "/月" and parses the rest, reads a
        // deduction of 0.0 until one is chosen.
        txtSp.setText("0.00/月");
        r_adr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setClass(CalculatorActivity.this, CityPickerActivity.class);
                // Result 135 carries the city name and contribution rates.
                startActivityForResult(intent, 135);
            }
        });
        r_fund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CalculatorActivity.this, FundActivity.class);
                // Sends the current rates to FundActivity under request 136, which
                // onActivityResult does not read.
                intent.putExtra("shengyu", shengyu);
                intent.putExtra("gjjgrbl", gjjgrbl);
                intent.putExtra("shiye", shiye);

                intent.putExtra("gongshang", gongshang);
                intent.putExtra("yiliao", yiliao);
                intent.putExtra("yanglao", yanglao);

                startActivityForResult(intent, 136);
            }
        });
        findViewById(R.id.r_sp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setClass(CalculatorActivity.this, SpecialActivity.class);
                // Result 86 carries the special deduction in "s_money".
                startActivityForResult(intent, 86);
            }
        });
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the salary overwrites both bases with the same text; the bases can
                // still be changed by hand afterwards.
                editShe.setText(editMoney.getText().toString());
                editGong.setText(editMoney.getText().toString());
            }
        });
        findViewById(R.id.btnSub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text and a lone "." are rejected because Double.parseDouble in calculation
                // throws on both.
                if (editMoney.getText().toString().equals("") || editMoney.getText().toString().equals(".")) {
                    ToastUtils.showToast(CalculatorActivity.this, "请输入税前工资");
                    return;
                }
                if (editGong.getText().toString().equals("") || editGong.getText().toString().equals(".")) {
                    ToastUtils.showToast(CalculatorActivity.this, "请输入公积金基数");
                    return;
                }
                if (editShe.getText().toString().equals("") || editShe.getText().toString().equals(".")) {
                    ToastUtils.showToast(CalculatorActivity.this, "请输入社保基数");
                    return;
                }
                // A label still reading "请选择" is taken to mean no city, so no rates have been
                // received.
                if (txtAdr.getText().toString().equals("请选择")) {
                    ToastUtils.showToast(CalculatorActivity.this, "请选择城市");
                    return;
                }
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("allMoney", editMoney.getText().toString());
                // calculation() runs here, before the next two extras read gsmoney and wxmoney,
                // which it sets.
                intent.putExtra("slMoney", calculation() + "");

                intent.putExtra("gsmoney", gsmoney + "");
                intent.putExtra("wxmoney", wxmoney + "");

                intent.setClass(CalculatorActivity.this, SpecialDetailAct.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Rates arrive as strings except gjjgrbl, which is a double that defaults to 0 when
            // absent.
            if (requestCode == 135) {
                txtAdr.setText(data.getStringExtra("city"));
                shengyu = data.getStringExtra("shengyu");
                gjjgrbl = data.getDoubleExtra("gjjgrbl", 0);
                shiye = data.getStringExtra("shiye");

                gongshang = data.getStringExtra("gongshang");
                yiliao = data.getStringExtra("yiliao");
                yanglao = data.getStringExtra("yanglao");
            }
            if (requestCode == 86) {
                Log.d("TAGA", "______" + data.getStringExtra("s_money"));
                // The "/月" suffix added here is what calculation strips to parse the deduction.
                txtSp.setText(data.getStringExtra("s_money") + "/月");
            }

        }

    }

    /**
     * Both are written by calculation and read right after it; they hold the last run's values.
     */
    double gsmoney = 0;//税
    double wxmoney = 0;//五险一金

    /**
     * Returns take-home pay and sets wxmoney and gsmoney. E.g. salary and both bases 10000,
     * gjjgrbl 0.12, rates shengyu 0, shiye 0.005, gongshang 0, yiliao 0.02, yanglao 0.08 and a 0
     * deduction: contributions are 1200 + 1050 = 2250, taxable 10000 − 2250 − 5000 = 2750, tax
     * 2750 × 0.03 = 82.5, result 7667.5.
     */
    private double calculation() {

        Double money = Double.parseDouble(editMoney.getText().toString());
        Double gongBase = Double.parseDouble(editGong.getText().toString());
        Double sheBase = Double.parseDouble(editShe.getText().toString());


        // The housing fund uses its own base and gjjgrbl; the five insurance rates below all use
        // the social-insurance base.
        Double gongResult = gongBase * gjjgrbl;
        Double shengyuResult = sheBase * Double.parseDouble(shengyu);
        Double shiyeResult = sheBase * Double.parseDouble(shiye);

        Double gongshangRe = sheBase * Double.parseDouble(gongshang);
        Double yiliaoRe = sheBase * Double.parseDouble(yiliao);
        Double yanglaoRe = sheBase * Double.parseDouble(yanglao);
        Log.d("calc_debug", "gongResult=" + gongResult + "__shengyuResult_" + shengyuResult + "_shiyeResult_" + shiyeResult
                + "_gongshangRe_" + gongshangRe + "_yiliaoRe_" + yiliaoRe + "_yanglaoRe_" + yanglaoRe);
        wxmoney = gongResult + shengyuResult + shiyeResult + gongshangRe + yiliaoRe + yanglaoRe;
        double ms = 5000;
        //计算缴税
        double subMoney = money - wxmoney - ms - Double.parseDouble(txtSp.getText().toString().replace("/月", ""));

        double ceshui = 0;
        double tmoney = 0;

        // Each band pairs a rate with a subtracted amount; e.g. taxable 20000 falls in the
        // 12000–25000 band, giving 20000 × 0.2 − 1410 = 2590.
        if (subMoney <= 3000) {
            ceshui = 0.03;
            tmoney = 0;
        } else if (subMoney <= 12000 && 3000 < subMoney) {
            ceshui = 0.1;
            tmoney = 210;
        } else if (subMoney <= 25000 && 12000 < subMoney) {
            ceshui = 0.2;
            tmoney = 1410;
        } else if (subMoney <= 35000 && 25000 < subMoney) {
            ceshui = 0.25;
            tmoney = 2660;
        } else if (subMoney <= 55000 && 35000 < subMoney) {
            ceshui = 0.3;
            tmoney = 4410;
        } else if (subMoney <= 80000 && 55000 < subMoney) {
            ceshui = 0.35;
            tmoney = 7160;
        } else if (80000 < subMoney) {
            ceshui = 0.45;
            tmoney = 15160;
        }

        gsmoney = subMoney * ceshui - tmoney;
        // A zero or negative taxable amount, e.g. −500 × 0.03 = −15, gives a tax of 0 instead of a
        // negative one.
        if (gsmoney <= 0) {
            gsmoney = 0;
        }
        // The salary is parsed again from the field; it is the same value held in money.
        return Double.parseDouble(editMoney.getText().toString()) - wxmoney - gsmoney;
    }

    public String id;
    public String name;
    public String pinyin;
    public int is_hot;
    /**
     * Rates filled from the city picker result; the string ones are parsed on each calculation.
     */
    public String shengyu;
    public double gjjgrbl;//公积金个人比例
    public String shiye;
    public String gongshang;
    public String yiliao;
    public String yanglao;
}
