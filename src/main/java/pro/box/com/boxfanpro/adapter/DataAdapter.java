/*
 * Shows a fixed list of three image resources in a RecyclerView and reports taps on rows to an
 * optional listener. Holders are inflated from one item layout and bound by position into the
 * image array. Each holder gets a click handler once, at creation, which forwards to whatever
 * listener is set at the moment of the tap.
 */
package pro.box.com.boxfanpro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import pro.box.com.boxfanpro.R;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder>{
    /**
     * The item count comes from this array's length, so positions always map to one of its
     * entries.
     */
    private int[] images ={R.mipmap.hefen1,R.mipmap.hefen2,R.mipmap.hefen3, };
     @Override
    public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_image, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 将图片资源设置给ImageView
     */
    @Override
    public void onBindViewHolder(final DataAdapter.ViewHolder holder, final int position) {

        holder.imageView.setImageResource(images[position]);
        // Stores the bound position on the view as its tag.
        holder.imageView.setTag(position);
    }


    /**
     * 获取一共多少条目
     */
    @Override
    public int getItemCount() {

        return images.length;
    }

    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition is read at tap time, so it gives the holder's current
                        // place rather than the position it was first bound to.
                        onItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }
}
