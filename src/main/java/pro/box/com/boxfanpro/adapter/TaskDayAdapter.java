/*
 * Shows daily task records in the same task_item layout as the plain task list. Name and condition
 * turn grey when a task's status is anything but "0".
 */
package pro.box.com.boxfanpro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.TaskInfoDay;

public class TaskDayAdapter extends BaseAdapter {
    private List<TaskInfoDay.Data> data;
    private Context context;

    public TaskDayAdapter(List<TaskInfoDay.Data> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a fresh row, so its colors come only from this record's status.
        convertView =  LayoutInflater.from(context).inflate(R.layout.task_item, null);
        TextView txtName = (TextView)convertView.findViewById(R.id.textView64);
        TextView txtAmount = (TextView)convertView.findViewById(R.id.textView67);
        TextView txtLoc = (TextView)convertView.findViewById(R.id.txtLoc);
        // taskStatus must be non-null. "0" gives dark text and every other value grey, while the
        // amount keeps its layout color.
        if (data.get(position).taskStatus.equals("0")){
            txtName.setTextColor(Color.parseColor("#333333"));
            txtLoc.setTextColor(Color.parseColor("#333333"));
        }else{
            txtName.setTextColor(Color.parseColor("#9F9F9F"));
            txtLoc.setTextColor(Color.parseColor("#9F9F9F"));
        }

        txtName.setText(data.get(position).taskName);
        txtAmount.setText(data.get(position).taskAmount);
        txtLoc.setText(data.get(position).taskCondition);
        return convertView;
    }
}
