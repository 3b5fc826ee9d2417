/*
 * Shows task records in a list, one row per TaskInfoDay.Data, copying each task's name, amount and
 * condition into the task_item layout with no status styling.
 */
package pro.box.com.boxfanpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.TaskInfoDay;

public class TaskAdapter extends BaseAdapter {
    private List<TaskInfoDay.Data> data;
    private Context context;

    public TaskAdapter(List<TaskInfoDay.Data> data, Context context) {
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
        // The row is inflated on every call and convertView is not reused.
        convertView =  LayoutInflater.from(context).inflate(R.layout.task_item, null);
        TextView txtName = (TextView)convertView.findViewById(R.id.textView64);
        TextView txtAmount = (TextView)convertView.findViewById(R.id.textView67);
        TextView txtLoc = (TextView)convertView.findViewById(R.id.txtLoc);
        txtName.setText(data.get(position).taskName);
        // taskAmount goes to setText as is, with no unit suffix, unlike the RecyclerView task
        // list.
        txtAmount.setText(data.get(position).taskAmount);
        txtLoc.setText(data.get(position).taskCondition);
        return convertView;
    }
}
