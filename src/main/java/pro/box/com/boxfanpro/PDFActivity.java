/*
 * Shows the reward description PDF for a banner item passed in the intent. onCreate titles the
 * screen with the item's name and starts a worker thread that downloads the item's pdfPath into a
 * fixed file on external storage. When the stream ends, the thread posts an empty message, and the
 * handler, running on the main thread, opens that file in the PDF view. pdfFile is the state the
 * two threads share: the download sets it and the handler reads it.
 */
package pro.box.com.boxfanpro;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import pro.box.com.boxfanpro.info.BannerInfo;

/**
 * 奖励说明pdf
 */
public class PDFActivity extends AppCompatActivity {

    private TextView txtTitle;
    private BannerInfo.Data bannerInfo;
    private PDFView pdfView;

    File pdfFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide();
        setContentView(R.layout.pdf_activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取window
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));//改变颜色
            //设置状态栏字体颜色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Expects a serializable BannerInfo.Data under "info"; its name and pdfPath are read
        // below.
        bannerInfo = (BannerInfo.Data) getIntent().getSerializableExtra("info");

        txtTitle = (TextView) findViewById(R.id.textView18);
        txtTitle.setText(bannerInfo.name + "奖励说明");

        pdfView = (PDFView) findViewById(R.id.pdfView);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        new downloadPDFThread().start();
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch pdfView. Any message triggers a load of pdfFile.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            pdfView.fromFile(pdfFile)
                    .enableSwipe(true)
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .load();
        }
    };

    String mSavePath;

    public class downloadPDFThread extends Thread {

        @Override
        public void run() {
            try {
                // Without mounted external storage the thread does nothing and the view stays
                // empty.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sdPath = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = sdPath + "hefen";

                    URL url = new URL(bannerInfo.pdfPath);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Both timeouts are 5 × 60 × 1000 = 300000 ms, five minutes each.
                    conn.setConnectTimeout(5 * 60 * 1000);//修改连接时长
                    conn.setReadTimeout(5 * 60 * 1000);//修改等待响应时长
                    conn.connect();
                    conn.getContentLength();
                    InputStream is = conn.getInputStream();

                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        // mkdir creates only the last directory level, which is enough because the
                        // parent is the storage root.
                        file.mkdir();
                    }

                    // Every download writes the same file name, so a later banner's PDF replaces
                    // the earlier one.
                    pdfFile = new File(mSavePath, "hefen.pdf");
                    FileOutputStream fos = new FileOutputStream(pdfFile);

                    byte buf[] = new byte[1024];

                    // Copies in 1024-byte chunks. read returns -1 at the end of the stream, which
                    // the numread <= 0 test catches.
                    do {
                        int numread = is.read(buf);

                        if (numread <= 0) {
                            // 下载完成
                            handler.sendEmptyMessage(0);
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (true);

                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                Log.d("qin", "异常-------" + e);
                e.printStackTrace();
            } catch (Exception e) {

                // Network or file errors end up here and are only printed. No message is sent, so
                // the viewer stays empty.
                e.printStackTrace();
            }

        }
    }


}
