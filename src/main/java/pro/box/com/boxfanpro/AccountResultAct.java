/*
 * The success screen of a transfer, opened by AccountsAct once accountServer has moved the money.
 * It shows "转账成功" and the recipient's name from the "name" extra; the button and the back icon
 * close it.
 */
package pro.box.com.boxfanpro;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * 转账结果
 */
public class AccountResultAct extends AppCompatActivity {

    /**
     * Both the back icon and the confirm button only call finish(); neither sets a result, so the
     * screen just closes and hands nothing back.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This assumes the activity's theme supplies an action bar; if it has none,
        // getSupportActionBar() returns null.
        getSupportActionBar().hide();
        setContentView(R.layout.account_result_act);
        // The check is gated on API 23 because SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (dark status icons
        // on the light color_bg) exists only from there. Older devices keep the default status
        // bar.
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
        String name = getIntent().getStringExtra("name");
        TextView txtResult = (TextView) findViewById(R.id.txtResult);
        TextView txtName = (TextView) findViewById(R.id.txtName);
        txtResult.setText("转账成功");
        txtName.setText("收款人：" + (name == null ? "" : name));
        Button btnSure = (Button) findViewById(R.id.btnSure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
