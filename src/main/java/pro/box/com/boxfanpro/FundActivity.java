/*
 * The contribution rates of the chosen city, opened from CalculatorActivity with the String
 * extras "yanglao", "yiliao", "shiye", "gongshang", "shengyu" (fractions such as "0.08") and the
 * double "gjjgrbl" (housing fund, personal share). It only shows them, as percentages; a rate
 * that is missing, as before any city is chosen, shows "--".
 */
package pro.box.com.boxfanpro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.math.BigDecimal;

/*
 * 缴费比例
 * */
public class FundActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.fund_activity);
        //设置状态栏的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.txtYanglao)).setText(rate(intent.getStringExtra("yanglao")));
        ((TextView) findViewById(R.id.txtYiliao)).setText(rate(intent.getStringExtra("yiliao")));
        ((TextView) findViewById(R.id.txtShiye)).setText(rate(intent.getStringExtra("shiye")));
        ((TextView) findViewById(R.id.txtGongshang)).setText(rate(intent.getStringExtra("gongshang")));
        ((TextView) findViewById(R.id.txtShengyu)).setText(rate(intent.getStringExtra("shengyu")));
        ((TextView) findViewById(R.id.txtGjj)).setText(
                intent.hasExtra("gjjgrbl") ? percent(intent.getDoubleExtra("gjjgrbl", 0)) : "--");
    }

    /** A fraction given as text, as a percentage; "--" when missing, the text itself if not a number. */
    private String rate(String s) {
        if (s == null || s.trim().equals("")) {
            return "--";
        }
        try {
            return percent(Double.parseDouble(s.trim()));
        } catch (NumberFormatException e) {
            return s;
        }
    }

    /** 0.08 -> "8%", 0.005 -> "0.5%". */
    private String percent(double d) {
        BigDecimal p = new BigDecimal(String.valueOf(d)).movePointRight(2).stripTrailingZeros();
        if (p.scale() < 0) {
            p = p.setScale(0);
        }
        return p.toPlainString() + "%";
    }
}
