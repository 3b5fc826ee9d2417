/*
 * Fills a grid of menu entries, each an icon loaded with Glide plus a name, and turns touches on
 * an icon into a dim-while-pressed effect and a navigation call. The context must be a
 * MainActivity, since the constructor casts it and the touch handler passes the tapped entry to
 * that activity's homeFragment. Rows reuse the recycled view through a ViewHolder kept in the
 * view's tag.
 */
package pro.box.com.boxfanpro.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import pro.box.com.boxfanpro.MainActivity;
import pro.box.com.boxfanpro.R;
import pro.box.com.boxfanpro.info.BannerInfo;

public class MenuAdapter extends BaseAdapter {

    private Context context;
    private List<BannerInfo.Data> dataList;
    /**
     * Holds the holder of the row bound last; each getView call overwrites it before use.
     */
    ViewHolder holder;

    MainActivity mainActivity;

    public MenuAdapter(Context context, List<BannerInfo.Data> dataList) {
        this.dataList = dataList;
        this.context = context;
        mainActivity = (MainActivity) context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int which) {
        return which;
    }

    @Override
    public long getItemId(int which) {
        return which;
    }

    @Override
    public View getView(final int which, View view, ViewGroup parent) {
        if (view == null) {

            //根据自定义的Item布局加载布局
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.grid_menu_itme, null);
            holder.imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
            holder.txtName = (TextView) view.findViewById(R.id.txtName);
            view.setTag(holder);
        } else {
            //通过tag找到缓存的布局
            holder = (ViewHolder) view.getTag();
        }

        Glide.with(context)
                .load(dataList.get(which).imgPath)
                .into(holder.imgIcon);
        holder.txtName.setText(dataList.get(which).name);
        // A new listener is set on each bind, so a recycled icon always acts for the entry at its
        // current position.
        holder.imgIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 按下时调暗图片
                        changeLight((ImageView) v, -80);
                        break;
                    case MotionEvent.ACTION_UP:
                        // 改变成正常显示
                        changeLight((ImageView) v, 0);
                        mainActivity.homeFragment.intentAct(dataList.get(which), context);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        changeLight((ImageView) v, 0);
                        break;
                }
                // Returning true consumes every touch on the icon, which lets this handler receive
                // the later UP and CANCEL events that follow DOWN.
                return true;
            }
        });

        return view;
    }

    /**
     * Adds brightness to the red, green and blue offsets of a 4x5 color matrix and leaves alpha
     * alone; with -80 a red value of 200 becomes 120, and 0 gives the identity, which restores the
     * image.
     */
    private void changeLight(ImageView imageView, int brightness) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.set(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0,
                brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    class ViewHolder {
        ImageView imgIcon;
        TextView txtName;
    }
}
