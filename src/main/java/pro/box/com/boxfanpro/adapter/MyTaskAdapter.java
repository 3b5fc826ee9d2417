/*
 * Lists tasks in a RecyclerView, showing each task's name, date and detail with one action button.
 * The button's label comes from the task status, and its enabled state comes from finishFlag.
 * Tapping the button calls setTaskStatus on the hosting MyTaskActivity with the task id. Tapping
 * the row goes to the OnItemClickListener given through setOnItemClickListener. Each holder gets
 * the listener when it is created, so the listener has to be set before the list first creates its
 * rows.
 */
package pro.box.com.boxfanpro.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import pro.box.com.boxfanpro.MyTaskActivity;
import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.TaskInfo;

public class MyTaskAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private OnItemClickListener mClickListener;
    private List<TaskInfo.Data> mEntityList;
    private MyTaskActivity activity;


    public MyTaskAdapter(Context mContext, List<TaskInfo.Data> mEntityList) {
        this.mContext = mContext;
        this.mEntityList = mEntityList;
        // The context must be a MyTaskActivity: button taps call setTaskStatus on it, and the cast
        // fails for any other context.
        activity = (MyTaskActivity) mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.my_task_item, parent, false);
        // Passes the listener that is current now, so holders made before a later
        // setOnItemClickListener keep the earlier one.
        return new WalletViewHolder(view, mClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final TaskInfo.Data entity = mEntityList.get(position);
        ((WalletViewHolder) holder).txtName.setText(entity.taskName);
        ((WalletViewHolder) holder).txtDate.setText(entity.createDate);
        ((WalletViewHolder) holder).txtContent.setText(entity.taskDetail);
        // Status codes map to button labels: "2", "3", "4" and "5". Status "4" also hides the
        // button. Other codes keep whatever label the recycled holder had before.
        ((WalletViewHolder) holder).btnDone.setVisibility(View.VISIBLE);
        if (entity.taskStatus.equals("2")) {
            ((WalletViewHolder) holder).btnDone.setText("做任务");
        } else if (entity.taskStatus.equals("3")) {
            ((WalletViewHolder) holder).btnDone.setText("完成");
        } else if (entity.taskStatus.equals("4")) {
            ((WalletViewHolder) holder).btnDone.setText("领工资");
            ((WalletViewHolder) holder).btnDone.setVisibility(View.GONE);

        } else if (entity.taskStatus.equals("5")) {
            ((WalletViewHolder) holder).btnDone.setText("开发票");
        }
        // Only finishFlag "1" makes the button clickable with the active background. Any other
        // value greys it out and disables it, whatever the status.
        if (!entity.finishFlag.equals("1")) {
            ((WalletViewHolder) holder).btnDone.setBackgroundResource(R.drawable.bt_shape_blue_false);
            ((WalletViewHolder) holder).btnDone.setEnabled(false);
        } else {
            ((WalletViewHolder) holder).btnDone.setBackgroundResource(R.drawable.bt_shape_blue);
            ((WalletViewHolder) holder).btnDone.setEnabled(true);
        }
        ((WalletViewHolder) holder).btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.setTaskStatus(entity.id);

            }
        });

    }

    @Override
    public int getItemCount() {
        return mEntityList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private class WalletViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView txtName, txtDate, txtContent;
        private Button btnDone;
        private OnItemClickListener mListener;

        public WalletViewHolder(View view, OnItemClickListener listener) {
            super(view);
            this.mListener = listener;
            view.setOnClickListener(this);

            txtName = (TextView) view.findViewById(R.id.txtName);
            txtDate = (TextView) view.findViewById(R.id.txtDate);
            txtContent = (TextView) view.findViewById(R.id.txtContent);
            btnDone = (Button) view.findViewById(R.id.btnDone);
        }

        @Override
        public void onClick(View v) {
            // Reports the position at the time of the tap, not at bind time.
            mListener.onItemClick(v, getPosition());
        }
    }
}
