/*
 * Feeds a banner RecyclerView with one image per BannerInfo.Data entry. Each imgPath is loaded
 * through Glide, and taps are reported to an optional BannerLayout listener. Binding wraps the
 * adapter position by the list size, so the listener always receives an index into urlList, even
 * when the layout asks for positions past its end.
 */
package pro.box.com.boxfanpro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.library.banner.BannerLayout;

import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.BannerInfo;

public class WebBannerAdapter extends RecyclerView.Adapter<WebBannerAdapter.MzViewHolder> {
    private Context context;

    private List<BannerInfo.Data> urlList;

    /**
     * Optional; while it is unset, taps on banner images do nothing.
     */
    private BannerLayout.OnBannerItemClickListener onBannerItemClickListener;

    public WebBannerAdapter(Context context, List<BannerInfo.Data> urlList) {
        this.context = context;
        this.urlList = urlList;
    }

    public void setOnBannerItemClickListener(BannerLayout.OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    @Override
    public MzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MzViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(MzViewHolder holder, int position) {
        if (urlList == null || urlList.isEmpty()){
            return;
        }
        // Wrapping keeps the index in range when the layout asks for positions beyond the list;
        // with 3 entries, position 7 maps to 7 % 3 = 1. The empty-list return above keeps this
        // from dividing by zero.
        final int realPosition = position % urlList.size();
        String url = urlList.get(realPosition).imgPath;
        ImageView imageView = holder.imageView;
        Glide.with(this.context).load(url).into(imageView);
        // A fresh listener is set on each bind, so a recycled view reports the index of the data
        // it now shows, not the one it was first bound to.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBannerItemClickListener != null) {
                    onBannerItemClickListener.onItemClick(realPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, matching the guard in onBindViewHolder.
        return urlList != null ? urlList.size() : 0;
    }

    class MzViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        MzViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
        }
    }
}
