/*
 * Binds TaskInfo.Data entries into a RecyclerView using the task_item layout, showing name, daily
 * amount and condition. A click on a row goes through its holder to an OnItemClickListener. The
 * adapter hands that listener to each holder when the holder is created.
 */
package pro.box.com.boxfanpro.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.TaskInfo;

public class TaskResAdapter extends RecyclerView.Adapter {
    private List<TaskInfo.Data> mEntityList;
    private Context mContext;

    public TaskResAdapter(Context mContext, List<TaskInfo.Data> mEntityList) {
        this.mContext = mContext;
        this.mEntityList = mEntityList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.task_item, parent, false);
        // The listener is read only at creation, so setOnItemClickListener must be called before
        // holders are made. Holders created earlier keep the old listener, and a null one throws
        // on click.
        return new WalletViewHolder(view, mClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TaskInfo.Data data = mEntityList.get(position);
        WalletViewHolder walletViewHolder = (WalletViewHolder) holder;
        walletViewHolder.txtTitle.setText(data.taskName);
        // The amount gets a per-day suffix, e.g. taskAmount 30 shows "30元/天".
        walletViewHolder.txtMoney.setText(data.taskAmount+"元/天");
        walletViewHolder.txtLoc.setText(data.taskCondition);
    }

    @Override
    public int getItemCount() {
        return mEntityList.size();
    }

    private OnItemClickListener mClickListener;

    /**
     * Affects only holders created after this call.
     */
    public void setOnItemClickListener(OnItemClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private class WalletViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener mListener;
        private TextView txtLoc;
        private TextView txtTitle;
        private TextView txtMoney;


        public WalletViewHolder(View view, OnItemClickListener mListener) {
            super(view);
            this.mListener = mListener;
            // The whole row is the click target.
            view.setOnClickListener(this);
            txtTitle = view.findViewById(R.id.textView64);
            txtMoney = view.findViewById(R.id.textView67);
            txtLoc = view.findViewById(R.id.txtLoc);
        }

        @Override
        public void onClick(View v) {
            // getPosition() is read at click time, so a row that has moved reports its current
            // index.
            mListener.onItemClick(v, getPosition());
        }
    }
}
