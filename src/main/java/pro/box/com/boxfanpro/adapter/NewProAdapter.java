/*
 * Lists banner entries as cards with a title, remarks and a rounded image that Glide loads from
 * imgPath.
 */
package pro.box.com.boxfanpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.BannerInfo;
import pro.box.com.boxfanpro.web.CustomRoundAngleImageView;

public class NewProAdapter extends BaseAdapter {
    private Context context;
    private List<BannerInfo.Data> dataList;


    public NewProAdapter(Context context, List<BannerInfo.Data> list) {
        this.context = context;
        this.dataList = list;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the entry, the same value getItemId gives.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView. Nothing from an earlier bind
        // carries over, at the cost of a fresh layout each time.
        View view = LayoutInflater.from(context).inflate(R.layout.new_pro_itme, null);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        TextView txtContent = (TextView) view.findViewById(R.id.txtContent);
        CustomRoundAngleImageView imageView = (CustomRoundAngleImageView) view.findViewById(R.id.imgDec);
        txtTitle.setText(dataList.get(position).name);
        txtContent.setText(dataList.get(position).remarks);
        Glide.with(context)
                .load(dataList.get(position).imgPath)
                .into(imageView);
        return view;
    }
}
