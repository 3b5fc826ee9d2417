/*
 * Feedback: the user writes a suggestion and submits it with sugServer. An empty text is refused
 * before sending; on success the screen closes, otherwise the server's message is shown.
 */
package pro.box.com.boxfanpro;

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
 * 意见反馈
 * */
public class SugActivity extends AppCompatActivity {
    /**
     * The suggestion text. It is read only when the button is pressed.
     */
    private EditText editSug;
    private Button btnSub;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.sug_activity);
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
        editSug = (EditText) findViewById(R.id.editSug);
        btnSub = (Button) findViewById(R.id.btnSub);
        // The whole submit flow runs from this listener: check the text, send it, then react to
        // the reply.
        btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a text of only spaces counts as empty and is never sent. The
                // trimmed text is what the server receives.
                String content = editSug.getText().toString().trim();
                if (content.equals("")) {
                    ToastUtils.showToast(SugActivity.this, "请输入反馈内容");
                    return;
                }
                // Nothing stops a second press while a request is still out, so each press sends
                // its own request.
                new Client(new Client.CallBack2() {
                    @Override
                    public void setResult(String result) {
                        Log.d("TAGA", "____反馈____" + result);
                        // With no reply, the toast shows and the text stays in the field, so the
                        // user can submit again.
                        if (result == null) {
                            ToastUtils.showToast(SugActivity.this, "服务器异常");
                            return;
                        }
                        // A status of "1" means the feedback was accepted. The screen closes right
                        // after the success toast.
                        if (JSONUtil.isSug(result).equals("1")) {
                            ToastUtils.showToast(SugActivity.this, "提交成功");
                            finish();
                        } else {
                            // On a refusal, the server's own message is shown and the text is kept
                            // for another try.
                            ToastUtils.showToast(SugActivity.this, JSONUtil.returnData(result));
                        }
                    }
                }, SugActivity.this).sugServer(content);
            }
        });
    }
}
