/*
 * A loan product from the home menu (item type "1"), opened with the Serializable extra "info"
 * (BannerInfo.Data). It shows the product's name, remarks and link; the button opens the link in
 * BrowserActivity with the same "info".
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
import android.widget.Button;
import android.widget.TextView;

import pro.box.com.boxfanpro.info.BannerInfo;
import pro.box.com.boxfanpro.web.BrowserActivity;

/*
 * 贷款
 * */
public class LoanActivity extends AppCompatActivity {
    /**
     * The product passed in as "info". It is kept in a field so the button's listener can forward
     * the same object to BrowserActivity.
     */
    private BannerInfo.Data info;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.loan_activity);
        //设置状态栏的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later, the status bar takes color_bg with dark icons
            // (SYSTEM_UI_FLAG_LIGHT_STATUS_BAR), so a light background stays readable. On older
            // devices the system default stays.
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
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        TextView txtName = (TextView) findViewById(R.id.txtName);
        TextView txtContent = (TextView) findViewById(R.id.txtContent);
        TextView txtUrl = (TextView) findViewById(R.id.txtUrl);
        Button btnSub = (Button) findViewById(R.id.btnSub);

        // getSerializableExtra gives null when the extra is absent, which the check below handles.
        info = (BannerInfo.Data) getIntent().getSerializableExtra("info");
        if (info == null) {
            // Nothing to show or open.
            return;
        }
        // A null name leaves both the title and the name at whatever the layout holds. The remarks
        // and the url instead fall back to "".
        if (info.name != null) {
            txtTitle.setText(info.name);
            txtName.setText(info.name);
        }
        txtContent.setText(info.remarks == null ? "" : info.remarks);
        txtUrl.setText(info.url == null ? "" : info.url);
        // The listener is only set when info is non-null, so without info the button does nothing.
        btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoanActivity.this, BrowserActivity.class);
                // The whole Data object goes on, not just its url, so BrowserActivity reads from
                // it whatever it needs.
                intent.putExtra("info", info);
                startActivity(intent);
            }
        });
    }
}
