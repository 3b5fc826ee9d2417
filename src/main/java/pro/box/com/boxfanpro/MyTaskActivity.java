/*
 * The user's part-time tasks, optionally filtered by the int extra "status" (2 已报名, 3 任务中,
 * 4 已完成, 5 已结算; without it every task is listed). The list comes from getTask(status, "", "0")
 * and is shown with MyTaskAdapter. A row's button calls setTaskStatus, which moves that task to
 * the next status and reloads the list; tapping a row opens its detail screen.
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
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import pro.box.com.boxfanpro.adapter.MyTaskAdapter;
import pro.box.com.boxfanpro.info.TaskInfo;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.util.ToastUtils;

/*
 * 我的任务
 * */
public class MyTaskActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView txtTitle, txtNone;
    /** The list the adapter shows, so a click position indexes the task it displays. */
    private List<TaskInfo.Data> datas = new ArrayList<>();
    private MyTaskAdapter adapter;
    /** The status filter sent to getTask; "" for all tasks. */
    private String status = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.my_task_activity);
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
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtNone = (TextView) findViewById(R.id.txtNone);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        int st = getIntent().getIntExtra("status", -1);
        if (st >= 0) {
            status = String.valueOf(st);
        }
        txtTitle.setText(titleOf(st));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        showList();

        initData();
    }

    /**
     * Attaches the adapter over datas. The click listener is set before the adapter is attached,
     * because holders read it when they are created.
     */
    private void showList() {
        adapter = new MyTaskAdapter(this, datas);
        adapter.setOnItemClickListener(new MyTaskAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent();
                intent.setClass(MyTaskActivity.this, PartDetailActivity.class);
                intent.putExtra("id", datas.get(position).id);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private String titleOf(int st) {
        switch (st) {
            case 2:
                return "已报名";
            case 3:
                return "任务中";
            case 4:
                return "已完成";
            case 5:
                return "已结算";
            default:
                return "我的任务";
        }
    }

    /**
     * Loads the user's tasks with the status filter. A failed or refused reply shows a toast and
     * leaves the list as it was.
     */
    private void initData() {
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                Log.d("TAGA", "--我的任务--" + result);
                if (result == null) {
                    ToastUtils.showToast(MyTaskActivity.this, "服务器异常");
                    return;
                }
                if (!JSONUtil.isSug(result).equals("1")) {
                    ToastUtils.showToast(MyTaskActivity.this, JSONUtil.returnData(result));
                    return;
                }
                TaskInfo taskInfo = new Gson().fromJson(result, TaskInfo.class);
                datas.clear();
                if (taskInfo.data != null && taskInfo.data.taskList != null) {
                    datas.addAll(taskInfo.data.taskList);
                }
                adapter.notifyDataSetChanged();
                txtNone.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, this).getTask(status, "", "0");
    }

    /**
     * Moves the task with this id on to the status after its current one (做任务 2→3, 完成 3→4),
     * then reloads the list. MyTaskAdapter's row button calls it.
     */
    public void setTaskStatus(String id) {
        TaskInfo.Data task = null;
        for (TaskInfo.Data d : datas) {
            if (d.id != null && d.id.equals(id)) {
                task = d;
                break;
            }
        }
        if (task == null) {
            return;
        }
        int next = Integer.parseInt(task.taskStatus) + 1;
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                Log.d("TAGA", "--任务状态--" + result);
                if (result == null) {
                    ToastUtils.showToast(MyTaskActivity.this, "服务器异常");
                    return;
                }
                if (JSONUtil.isSug(result).equals("1")) {
                    initData();
                } else {
                    ToastUtils.showToast(MyTaskActivity.this, JSONUtil.returnData(result));
                }
            }
        }, this).updateTaskStatus(id, String.valueOf(next));
    }
}
