/*
 * Searches tasks live: each change to the text box sends the whole current text to getTaskDay. A
 * successful reply replaces both datas and the list adapter. Tapping a row opens
 * PartDetailActivity with the id of the task at that position in datas. datas and the adapter
 * always come from the same reply, so positions match the rows shown.
 */
package pro.box.com.boxfanpro;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.gson.Gson;

import java.util.List;

import pro.box.com.boxfanpro.adapter.TaskAdapter;
import pro.box.com.boxfanpro.info.TaskInfoDay;
import pro.box.com.boxfanpro.util.Client;
import pro.box.com.boxfanpro.util.JSONUtil;
import pro.box.com.boxfanpro.web.MyListView;

/*
 * 搜索-搜索任务
 * 1.搜索任务
 * 2.跳转到任务详情
 **/


/*
 * 1.操作EditText的内容改变事件，实时搜索
 * 2.操作ListView数据显示
 * */
public class SearchActivity extends AppCompatActivity {
    private MyListView myListView;
    private EditText editText;
    private TaskAdapter adapter;
    /**
     * Tasks from the last successful reply. The item click handler reads it by position.
     */
    private List<TaskInfoDay.Data> datas;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.search_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_bg));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myListView = (MyListView) findViewById(R.id.mListView);
        editText = (EditText) findViewById(R.id.edit);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called on every keystroke, including deletions, so clearing the box sends an
                // empty query.
                reData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //跳转
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(SearchActivity.this, PartDetailActivity.class);
                // position indexes the same list the current adapter was built from.
                intent.putExtra("id", datas.get(position).id);
                startActivity(intent);
            }
        });


    }

    /**
     * Sends one query with the given text. A null or unsuccessful reply, or one for a text no
     * longer in the box, is ignored, so the previous results stay on screen. A successful reply
     * builds a new TaskAdapter instead of updating the old one.
     */
    private void reData(final String s) {
        Log.d("TAGA", "______" + s);
        new Client(new Client.CallBack2() {
            @Override
            public void setResult(String result) {
                Log.d("TAGA", "--22222--" + result);
                if (result == null || !s.equals(editText.getText().toString())) {
                    return;
                }
                if (JSONUtil.isSug(result).equals("1")) {
                    TaskInfoDay taskInfoDay = new Gson().fromJson(result, TaskInfoDay.class);
                    datas = taskInfoDay.data;
                    adapter = new TaskAdapter(datas, SearchActivity.this);
                    myListView.setAdapter(adapter);

                }

            }
        }, this)
                .getTaskDay(s);
    }
}
