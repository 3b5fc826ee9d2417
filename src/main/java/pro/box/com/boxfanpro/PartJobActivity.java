/*
 * Lists part-time tasks from the server and opens the detail screen for the one tapped. onCreate
 * sends one task request. On a successful reply the task list is stored in datas and the recycler
 * view is built around it. Item clicks pass the task's id to PartDetailActivity under "id", the
 * key that screen reads.
 */
package pro.box.com.boxfanpro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.Gson;

import java.util.List;

import pro.box.com.boxfanpro.adapter.TaskResAdapter;
import pro.box.com.boxfanpro.info.TaskInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;

/**
 * 兼职任务
 */
public class PartJobActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * The same list the adapter shows, so a click position indexes the task it displays.
     */
    private List<TaskInfo.Data> datas;
    private int page = 1;
    private String pageSize = "10";
    TaskResAdapter adapter = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide();
        setContentView(R.layout.part_job_activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取window
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));//改变颜色
            //设置状态栏字体颜色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Client client = new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                Log.d("TAGA", "--22222--" + result);

                if (result == null) {
                    return;
                }

                // Only a reply for which isSug returns "1" fills the list. Otherwise the recycler
                // view gets no adapter and stays empty.
                if (JSONUtil.isSug(result).equals("1")) {

                    TaskInfo taskInfo = new Gson().fromJson(result, TaskInfo.class);
                    datas = taskInfo.data.taskList;
                    // Builds a new layout manager and adapter on each call, so it must run after
                    // datas is set.
                    initRecyclerView();

                }

            }
        }, PartJobActivity.this);

        // Requests the task list with all three filter arguments passed empty.
        client.getTask("", "", "");

    }

    private void initRecyclerView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(PartJobActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TaskResAdapter(this, datas);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new TaskResAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent intent = new Intent();
                intent.setClass(PartJobActivity.this, PartDetailActivity.class);
                // Looks the task up in datas by the clicked position and passes its id to the
                // detail screen.
                intent.putExtra("id", datas.get(position).id);
                startActivity(intent);
            }
        });

    }
}
