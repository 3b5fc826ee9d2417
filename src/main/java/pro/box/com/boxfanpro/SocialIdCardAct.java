/*
 * Collects front and back ID-card images for the SociaInfo record passed in under the "sociaInfo"
 * extra, uploads each one, and forwards the record to SocialIdBankAct. A tap on either image sets
 * imgFlag and opens the Matisse picker with that flag as request code. onActivityResult previews
 * the chosen image and encodes it to base64 on a worker thread. The handler then starts the upload
 * on the main thread, and the result callback writes the returned uploadUrl into the SociaInfo
 * field picked by the request code. The submit button only moves on once both URL fields are
 * non-null.
 */
package pro.box.com.boxfanpro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;

import pro.box.com.boxfanpro.info.ImgInfo;
import pro.box.com.boxfanpro.info.SociaInfo;
import pro.box.com.boxfanpro.util.AppManager;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class SocialIdCardAct extends AppCompatActivity {
    private ImageView imgZheng,imgFan;
    private ProgressDialog progressDialog;
    private String base64Str;
    /**
     * Slot chosen by the latest tap: 1 is the front image and 2 is the back; it is the picker's
     * request code.
     */
    private int imgFlag=0;
    private SociaInfo sociaInfo;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread. The worker thread in onActivityResult sends a message here so the Client is
     * created and the upload starts back on the main thread. The message's what value is the
     * request code, the slot the photo was picked for.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int slot=msg.what;
            // The callback result drives three outcomes: null shows a failure toast, text
            // containing "ERROR" shows an error toast, and anything else is parsed as ImgInfo
            // JSON. In every case the progress dialog shown in onActivityResult is dismissed
            // first.
            Client client=new Client(new Client.CallBack2() {
                @Override
                public void setResult(String result) {
                    progressDialog.dismiss();
                    if(result==null){
                        ToastUtils.showToast(SocialIdCardAct.this,"上传失败！请截图上传");
                    }else {
                        if(result.contains("ERROR")){
                            ToastUtils.showToast(SocialIdCardAct.this,"上传异常!");
                        }else {
                            Gson gson=new Gson();
                            ImgInfo info=   gson.fromJson(result,ImgInfo.class);
                            String uploadUrl=info.uploadUrl;
                            // Routes the uploaded URL by the slot. Because the submit button checks
                            // idcardZheng and idcardFan for null, these assignments are what
                            // unlock the next screen.
                            switch (slot){
                                case 1:
                                    sociaInfo.idcardZheng=uploadUrl;
                                    break;
                                case 2:
                                    sociaInfo.idcardFan=uploadUrl;
                                    break;
                            }

                        }
                    }
                }
            },SocialIdCardAct.this);
            // Uploads whatever base64Str holds at this moment, which is the value the worker
            // thread wrote just before sending the message.
            client.uploadServer(base64Str);
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.social_card_act);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so the coloured, light-icon
        // status bar is applied only there. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for
        // setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        AppManager.getAppManager().addActivity(this);
        imgZheng=findViewById(R.id.imgZheng);
        imgFan=findViewById(R.id.imgFan);
        // The dialog is built once here and reused for every upload. onActivityResult shows it and
        // the upload callback dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在上传...");
        progressDialog.setCanceledOnTouchOutside(false);
        sociaInfo= (SociaInfo) getIntent().getSerializableExtra("sociaInfo");
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.btnSub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the front URL first, then the back. Only the first missing one gets a
                // toast, so one tap never shows two messages.
                if(sociaInfo.idcardZheng==null){
                    Toast.makeText(SocialIdCardAct.this,"请上传身份证正面照片",Toast.LENGTH_SHORT).show();
                }else if(sociaInfo.idcardFan==null){
                    Toast.makeText(SocialIdCardAct.this,"请上传身份证反面照片",Toast.LENGTH_SHORT).show();

                }else {
                    // Passes the same SociaInfo, now holding both image URLs, on to the next step
                    // under the same "sociaInfo" key.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("sociaInfo", sociaInfo);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(SocialIdCardAct.this, SocialIdBankAct.class);
                    startActivity(intent);
                }
            }
        });

        imgZheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgFlag=1;
                choicePhotoWrapper(imgFlag);
            }
        });
        imgFan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgFlag=2;
                choicePhotoWrapper(imgFlag);
            }
        });
    }

    /**
     * The request code passed to forResult comes back as onActivityResult's requestCode (1 for
     * front, 2 for back). The permission request uses the separate code 99.
     */
    @AfterPermissionGranted(99)
    private void choicePhotoWrapper(int requestCode) {
        String[] perms = {WRITE_EXTERNAL_STORAGE, CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // The picker accepts only JPEG/PNG, allows a single selection, and offers camera
            // capture through the app's FileProvider authority. Because only one item can be
            // picked, later code reads index 0 only.
            Matisse.from(this)
                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                    .countable(true)
                    .maxSelectable(1)
                    .capture(true)
                    .captureStrategy(new CaptureStrategy(true, "pro.box.com.boxfanpro.fileprovider"))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new PicassoEngine())
                    .theme(R.style.Matisse_Dracula)
                    .forResult(requestCode);

        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", 99, perms);
        }
    }
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so the previous preview and any stored URL stay
        // unchanged.
        if (resultCode == RESULT_OK) {
            progressDialog.show();
            final   List<Uri> selectedPhotos=Matisse.obtainResult(data);
            // The preview goes to the slot matching the request code. A code other than 1 or 2
            // updates no view, but the upload below still runs.
            switch (requestCode){
                case 1:
                    Log.d("qin","---饭回地址--"+selectedPhotos.get(0));
                    imgZheng.setImageURI(selectedPhotos.get(0));
                    break;
                case 2:
                    imgFan.setImageURI(selectedPhotos.get(0));
                    break;
            }
            // Base64 encoding runs off the main thread. The list is final so the Runnable can
            // capture it, and the result is handed over through the shared base64Str field.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    base64Str= JSONUtil.getImgBase64(SocialIdCardAct.this, selectedPhotos.get(0), getWindowManager());
                    Log.d("TAGA","__5555_____"+base64Str);
                    handler.sendEmptyMessage(requestCode);
                }
            }).start();

        }
    }
}
