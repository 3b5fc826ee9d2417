/*
 * Shows four amount strings received as Intent extras, one per TextView. The submit button opens
 * MainSheActivity and closes this screen.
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

/**
 * 显示税后、税前、个税等金额的详情页面
 */
public class SpecialDetailAct extends AppCompatActivity {
    private TextView txtShui,txtQian,txtGe,txtWX; //税后，税前、个税扣除。劲税额
    /**
     * These hold the raw extra strings with no parsing. A missing extra gives null, and
     * setText(null) shows empty text.
     */
    String slMoney,allMoney,gsmoney,wxmoney;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        // The status-bar styling here runs before setContentView, which works because it changes
        // only window flags and colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.sp_detail_act);

        txtShui=findViewById(R.id.txtShuihou);
        txtQian=findViewById(R.id.txtShuiqian);
        txtGe=findViewById(R.id.txtGeShui);
        txtWX=findViewById(R.id.txtJin);
        // The extras map to views as follows: slMoney to txtShuihou, allMoney to txtShuiqian,
        // gsmoney to txtGeShui, and wxmoney to txtJin.
        slMoney=getIntent().getStringExtra("slMoney");
        allMoney=getIntent().getStringExtra("allMoney");
        gsmoney=getIntent().getStringExtra("gsmoney");
        wxmoney=getIntent().getStringExtra("wxmoney");

        txtShui.setText(slMoney);
        txtQian.setText(allMoney);
        txtGe.setText(gsmoney);
        txtWX.setText(wxmoney);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btnSub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(SpecialDetailAct.this, MainSheActivity.class);
                startActivity(intent);
                // Finishing after the start keeps this page off the back stack, so Back from
                // MainSheActivity does not return here.
                finish();
            }
        });

    }
}
