/*
 * One message of the second mode, opened from MessageSheFragment with the String extra "title",
 * which it shows.
 */
package pro.box.com.boxfanpro;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/*
 * 消息详情
 * */
public class MsgSheActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden; the layout's own imgBack icon serves as the way back.
        getSupportActionBar().hide();
        setContentView(R.layout.msg_she_activity);
        //设置状态栏的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later, the status bar takes color_bg with dark icons so it stays
            // readable on a light background.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes this screen; nothing is returned to MessageSheFragment.
                finish();
            }
        });
        // When the extra is missing, the name shows empty.
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.txtName)).setText(title == null ? "" : title);
    }
}
