/*
 * Binds WalletInfo.Info transactions into a RecyclerView, showing trade name, amount and date,
 * with the name colored by the record's flag. Each holder looks up its three TextViews once, and
 * onBindViewHolder fills them for the current position. No click handling is set up.
 */
package pro.box.com.boxfanpro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.WalletInfo;

public class WalletAdapter extends RecyclerView.Adapter {
    private List<WalletInfo.Info> mEntityList;
    private Context mContext;

    public WalletAdapter(Context mContext, List<WalletInfo.Info> mEntityList) {
        this.mContext = mContext;
        this.mEntityList = mEntityList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.wallet_item, parent, false);
        return new WalletViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // tradeAmount is passed to setText as given, with no formatting or suffix.
        WalletInfo.Info data = mEntityList.get(position);
        WalletViewHolder walletViewHolder = (WalletViewHolder) holder;
        walletViewHolder.mTextName.setText(data.tradeName);
        walletViewHolder.tradeAmount.setText(data.tradeAmount);
        walletViewHolder.mTextDate.setText(data.createDate);
        // flag must be non-null; "1" colors the name red and any other value green. Both branches
        // set a color, which matters because a recycled holder otherwise keeps its previous color.
        if (data.flag.equals("1")) {
            walletViewHolder.mTextName.setTextColor(Color.parseColor("#FE1010"));
        } else {
            walletViewHolder.mTextName.setTextColor(Color.parseColor("#04A00F"));
        }
    }

    @Override
    public int getItemCount() {
        return mEntityList.size();
    }

    private class WalletViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextName;
        private TextView mTextDate;
        private TextView tradeAmount;


        public WalletViewHolder(View view) {
            super(view);
            // Looked up once per holder, so binding needs no view searches.
            mTextName = view.findViewById(R.id.txtName);
            mTextDate = view.findViewById(R.id.mTextDate);
            tradeAmount = view.findViewById(R.id.tradeAmount);
        }
    }
}
