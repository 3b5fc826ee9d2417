/*
 * Gathers six text fields into the SociaInfo record received under the "sociaInfo" extra, then
 * forwards it to SocialIdCardAct. Each field must be non-blank after trimming before the record is
 * filled in and passed on.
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
import android.widget.EditText;

import pro.box.com.boxfanpro.info.SociaInfo;
import pro.box.com.boxfanpro.util.AppManager;
import pro.box.com.boxfanpro.util.ToastUtils;

/**
 * 个人基本信息
 */
public class SocialInfoActivity extends AppCompatActivity {
    /**
     * Each view is bound to a layout id: editBankName to R.id.editBank, editBankNo to
     * R.id.editBkNo, and editidCard to R.id.editIdCard.
     */
    private EditText editName,editidCard,editAdr,editBankName,editBankNo,editPhone;
    private SociaInfo sociaInfo;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.social_info_act);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        AppManager.getAppManager().addActivity(this);
        sociaInfo= (SociaInfo) getIntent().getSerializableExtra("sociaInfo");
        editName=findViewById(R.id.editName);
        editAdr=findViewById(R.id.editAdr);
        editBankName=findViewById(R.id.editBank);
        editBankNo=findViewById(R.id.editBkNo);
        editidCard=findViewById(R.id.editIdCard);
        editPhone=findViewById(R.id.editPhone);
        findViewById(R.id.btnSub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fields are checked in a fixed order: name, ID number, address, bank name, card
                // number, phone. Only the first blank one gets a toast. Whitespace-only input
                // counts as blank because of trim().
                if(editName.getText().toString().trim().equals("")){
                    ToastUtils.showToast(SocialInfoActivity.this,"请输入姓名");
                }else if(editidCard.getText().toString().trim().equals("")){
                    ToastUtils.showToast(SocialInfoActivity.this,"请输入身份证号");
                }else if(editAdr.getText().toString().trim().equals("")){
                    ToastUtils.showToast(SocialInfoActivity.this,"请输入户籍地址");
                }else if(editBankName.getText().toString().trim().equals("")){
                    ToastUtils.showToast(SocialInfoActivity.this,"请输入银行名称");
                }else if(editBankNo.getText().toString().trim().equals("")){
                    ToastUtils.showToast(SocialInfoActivity.this,"请输入银行卡号");
                }else if(editPhone.getText().toString().trim().equals("")){
                    ToastUtils.showToast(SocialInfoActivity.this,"请输入手机号");
                }else {
                    // The values are stored untrimmed, since trim() is used only for the blank
                    // check. Leading or trailing spaces therefore carry through to later steps.
                    sociaInfo.name=editName.getText().toString();
                    sociaInfo.bankNo=editBankNo.getText().toString();
                    sociaInfo.bankname=editBankName.getText().toString();
                    sociaInfo.phone=editPhone.getText().toString();
                    sociaInfo.adr=editAdr.getText().toString();
                    sociaInfo.idCard=editidCard.getText().toString();

                    // The filled record is serialized into the next Intent under the same key, so
                    // the ID-card screen receives all six values.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("sociaInfo", sociaInfo);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(SocialInfoActivity.this, SocialIdCardAct.class);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
