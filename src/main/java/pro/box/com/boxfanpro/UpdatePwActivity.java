/*
 * Changes the login password: old password, new password and its confirmation, sent with
 * updatePwServer. On success the new password replaces "vcode" in prefs "user", where
 * LoginActivity keeps the password for the other screens' silent re-logins, and the screen closes.
 */
package pro.box.com.boxfanpro;

import android.content.SharedPreferences;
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

/*
 * 修改登录密码
 * */
public class UpdatePwActivity extends AppCompatActivity {
    /**
     * Read only when the confirm button is pressed; nothing is checked while the user types.
     */
    private EditText editOldPw, editNewPw, editPwSure;
    private Button btnSure;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.update_pw_activity);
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
        editOldPw = (EditText) findViewById(R.id.editOldPw);
        editNewPw = (EditText) findViewById(R.id.editNewPw);
        editPwSure = (EditText) findViewById(R.id.editPwSure);
        btnSure = (Button) findViewById(R.id.btnSure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The texts are kept untrimmed: trim only rejects blank input, so a password with
                // spaces at its ends is sent with those spaces.
                String oldPw = editOldPw.getText().toString();
                // Final so the reply callback can store exactly what was sent.
                final String newPw = editNewPw.getText().toString();
                String pwSure = editPwSure.getText().toString();
                if (oldPw.trim().equals("")) {
                    ToastUtils.showToast(UpdatePwActivity.this, "请输入原密码");
                    return;
                }
                if (newPw.trim().equals("")) {
                    ToastUtils.showToast(UpdatePwActivity.this, "请输入新密码");
                    return;
                }
                // The confirmation must match exactly, spaces and case included: "abc" and "abc "
                // give the mismatch toast and nothing is sent.
                if (!newPw.equals(pwSure)) {
                    ToastUtils.showToast(UpdatePwActivity.this, "两次密码不一致");
                    return;
                }
                new Client(new Client.CallBack2() {
                    @Override
                    public void setResult(String result) {
                        Log.d("TAGA", "____修改密码____" + result);
                        // Client reports any failed request, whether a network error or a failing
                        // status, as null.
                        if (result == null) {
                            ToastUtils.showToast(UpdatePwActivity.this, "服务器异常");
                            return;
                        }
                        // Only "1" from JSONUtil.isSug counts as success; any other reply shows
                        // the server's text and keeps the screen open for another try.
                        if (JSONUtil.isSug(result).equals("1")) {
                            SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
                            // commit writes before returning, so the new value is stored before
                            // finish closes the screen.
                            editor.putString("vcode", newPw).commit();
                            ToastUtils.showToast(UpdatePwActivity.this, "修改成功！");
                            finish();
                        } else {
                            ToastUtils.showToast(UpdatePwActivity.this, JSONUtil.returnData(result));
                        }
                    }
                }, UpdatePwActivity.this).updatePwServer(oldPw, newPw);
            }
        });
    }
}
