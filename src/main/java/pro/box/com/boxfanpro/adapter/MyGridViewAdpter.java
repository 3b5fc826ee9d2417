/*
 * Feeds one page of a paged grid of banner entries. The full list is shared by every page, and
 * mIndex with mPargerSize select the slice this adapter shows. Each cell shows the entry's name
 * and loads its image with Glide.
 */
package pro.box.com.boxfanpro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.BannerInfo;

public class MyGridViewAdpter extends BaseAdapter {
    private Context context;
    private List<BannerInfo.Data> dataList;
    private int mIndex;
    private int mPargerSize;

    public MyGridViewAdpter(Context context, List<BannerInfo.Data> dataList, int mIndex, int mPargerSize) {
        this.context = context;
        this.dataList = dataList;
        this.mIndex = mIndex;
        this.mPargerSize = mPargerSize;
    }

    // Number of items on this page: a full page, or what is left on the last one.
    @Override
    public int getCount() {
        // Example: with 10 entries and 8 per page, page 0 gives 8 because 10 is more than 8, and
        // page 1 gives 10 - 8 = 2 because 10 fits within 16.
        return dataList.size() <= (this.mIndex + 1) * this.mPargerSize ? (dataList.size() - mIndex * this.mPargerSize) : this.mPargerSize;
    }

    @Override
    public BannerInfo.Data getItem(int position) {
        // Positions are local to the page, so the page offset is added to reach the entry in the
        // shared list. getItemId and getView use the same offset.
        return dataList.get(position + this.mIndex * this.mPargerSize);
    }

    @Override
    public long getItemId(int position) {
        return position + this.mIndex * this.mPargerSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.grid_menu_itme, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.txtName);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.imgIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int pos = position + this.mIndex * this.mPargerSize;
        // The empty-string prefix turns the name into text, so a null name shows as "null" instead
        // of failing.
        holder.tv_name.setText("" + dataList.get(pos).name);
        Glide.with(context)
                .load(dataList.get(pos).imgPath)
                .into(holder.iv_icon);

        return convertView;
    }

    static class ViewHolder {
        private TextView tv_name;
        private ImageView iv_icon;
    }
}
