/*
 * Draws a step list from Dates entries, each row with a title, a time, a marker image and two line
 * views. Status 1 marks a step with the highlight line, the liucheng2x marker and a visible time.
 * Row 0 hides both lines whatever its status. Rows reuse recycled views through an Item holder
 * kept in the view's tag.
 */
package pro.box.com.boxfanpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.Dates;

public class MyAdapter extends BaseAdapter {
    private ArrayList<Dates> datas;
    Context context;

    public MyAdapter(ArrayList<Dates> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }
    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null, so callers get no data object from this adapter.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Item item;
        if (convertView == null) {
            item = new Item();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view2, null);
            item.time = (TextView) convertView.findViewById(R.id.show_time);
            item.title = (TextView) convertView.findViewById(R.id.show_title);
            item.lineNormal = convertView.findViewById(R.id.line_normal);
            item.lineHiLight = convertView.findViewById(R.id.line_highlight);
            item.image= (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }

        // Status 1 shows highlight, image and time; any other status sets them back, as a recycled
        // row may have shown them.
        if (datas.get(i).getStatu()==1) {

                item.lineHiLight.setVisibility(View.VISIBLE);
                item.image.setImageResource(R.drawable.liucheng2x);
                item.time.setVisibility(View.VISIBLE);
            } else {
                item.lineHiLight.setVisibility(View.GONE);
                item.image.setImageResource(R.drawable.home_radio_off);
                item.time.setVisibility(View.GONE);
            }
        item.time.setText(datas.get(i).getTime());
        item.title.setText(datas.get(i).getTitle());
        // Runs after the status block, so the first row's lines stay hidden even when its status
        // is 1.
        if (i == 0) {

            item.lineNormal.setVisibility(View.GONE);
            item.lineHiLight.setVisibility(View.GONE);
        } else {
            // Only the normal line is forced visible; the highlight keeps the state the status
            // block gave it.
            item.lineNormal.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    /**
     * Caches the row's views so that a recycled row skips the findViewById lookups.
     */
    private class Item {
        TextView time, title;
        ImageView image;
        View lineNormal, lineHiLight;
    }
}
