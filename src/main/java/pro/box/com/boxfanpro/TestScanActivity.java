/*
 * Enters SNs for FaHuoAct from a barcode scanner. The scanner is a device that types the code it
 * reads into the focused field, so the screen is one EditText: the keyboard's done action or the
 * confirm button checks the code. An empty code gives "请输入SN" and one already in
 * APPAplication.snList (FaHuoAct.isHaveLoc) gives "已经录入过啦！" without asking the server;
 * otherwise checkSNServer(sn, type) decides: "1" adds it to snList and shows the new count, anything else
 * shows the server's message. The field is cleared after every check that reached the server, ready
 * for the next scan. The "type" extra is the product code FaHuoAct chose ("1" 环迅, "2" 钱盒,
 * "3" 好哒). Nothing is returned: FaHuoAct reads snList again in onRestart.
 */
package pro.box.com.boxfanpro;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;
import pro.box.com.boxfanpro.web.APPAplication;

/**
 * 扫码录入
 */
public class TestScanActivity extends AppCompatActivity {

    private EditText editSN;
    private TextView txtSN, txtNum;
    private Button btnSure;
    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.test_scan_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        type = getIntent().getStringExtra("type");
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        if ("2".equals(type)) {
            txtTitle.setText("钱盒扫码录入");
        } else if ("3".equals(type)) {
            txtTitle.setText("好哒扫码录入");
        } else {
            txtTitle.setText("环迅扫码录入");
        }
        editSN = (EditText) findViewById(R.id.editSN);
        txtSN = (TextView) findViewById(R.id.txtSN);
        txtNum = (TextView) findViewById(R.id.txtNum);
        btnSure = (Button) findViewById(R.id.btnSure);
        setNum();

        editSN.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkSN();
                    return true;
                }
                return false;
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSN();
            }
        });
        editSN.requestFocus();
    }

    private void checkSN() {
        // A scanner may leave spaces or a line break around the code.
        final String sn = editSN.getText().toString().trim();
        if (sn.equals("")) {
            ToastUtils.showToast(TestScanActivity.this, "请输入SN");
            return;
        }
        if (FaHuoAct.isHaveLoc(sn)) {
            txtSN.setTextColor(Color.parseColor("#ff5151"));
            txtSN.setText("已经录入过啦！");
            editSN.setText("");
            return;
        }
        editSN.setText("");
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                if (result == null) {
                    ToastUtils.showToast(TestScanActivity.this, "服务器异常");
                    return;
                }
                if (JSONUtil.isSug(result).equals("1")) {
                    APPAplication.snList.add(sn);
                    ToastUtils.showToast(TestScanActivity.this, "添加成功!");
                    txtSN.setTextColor(Color.parseColor("#2D7BF0"));
                    txtSN.setText(sn);
                    setNum();
                } else {
                    txtSN.setTextColor(Color.parseColor("#ff5151"));
                    txtSN.setText(JSONUtil.returnData(result));
                    ToastUtils.showToast(TestScanActivity.this, JSONUtil.returnData(result));
                }
            }
        }, TestScanActivity.this).checkSNServer(sn, type);
    }

    private void setNum() {
        txtNum.setText("已录入" + APPAplication.snList.size() + "台");
    }
}
