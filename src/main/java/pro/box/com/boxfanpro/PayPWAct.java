/*
 * Sets the user's payment password from two entry fields. The confirm button checks locally that
 * both fields are filled and that they match after trimming, then sends both values to the server.
 * A reply for which isSug returns "1" shows a toast and opens AccountsAct; any other reply shows
 * nothing.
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
import android.widget.Button;
import android.widget.EditText;

import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;

/**
 * 设置支付密码
 */

public class PayPWAct extends AppCompatActivity {

    private EditText editPw,editSurePw;
    private Button btnSure;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide();
        setContentView(R.layout.pay_pw_act);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取window
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(this.getResources().getColor(R.color.color_bg));//改变颜色
            //设置状态栏字体颜色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        editPw=(EditText)findViewById(R.id.editText4);
        editSurePw = (EditText)findViewById(R.id.editText6);

        btnSure=(Button)findViewById(R.id.btnSure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the text is trimmed, a field holding only spaces counts as empty.
                if(editPw.getText().toString().trim().equals("")){
                    ToastUtils.showLongToast(PayPWAct.this,"请输入密码");
                    return;
                }
                if(editSurePw.getText().toString().trim().equals("")){
                    ToastUtils.showLongToast(PayPWAct.this,"请输入确认密码");
                    return;
                }

                // The values are compared after trimming, so "123456" and " 123456 " match and are
                // sent as the same value.
                if(!editSurePw.getText().toString().trim().equals(editPw.getText().toString().trim())){
                    ToastUtils.showLongToast(PayPWAct.this,"两次密码不一致");
                    return;
                }
                /**
                 * 设置支付密码
                 */
                Client client  = new Client(new Client.CallBack2() {
                    @Override
                    public void setResult(String result) {
                        // Logs the raw reply before checking it.
                        Log.d("tag",result);
                        if(JSONUtil.isSug(result).equals("1")){
                            ToastUtils.showLongToast(PayPWAct.this,"设置支付密码成功");
                            Intent intent=new Intent();
                            // This screen is not finished, so it stays under AccountsAct in the
                            // back stack.
                            intent.setClass(PayPWAct.this,AccountsAct.class);
                            startActivity(intent);
                        }
                    }
                },PayPWAct.this);

                // Both trimmed values are sent, though they are already known to be equal.
                client.setPayPwServer(editPw.getText().toString().trim(),editSurePw.getText().toString().trim());
            }
        });
    }
}
