/*
 * Builds a menu from two arrays matched by index: the text comes from labels and the icon resource
 * comes from icons. Taps and long presses go to one optional listener, which is read at click
 * time. The row count comes only from labels.
 */
package com.example.zona.catchdoll.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zona.catchdoll.R;

/**
 * The "My" menu: row i shows icons[i] and labels[i].
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

    /**
     * Positions passed here are layout positions at the time of the event, so they index labels
     * and icons directly.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private Context context;
    private String[] labels;
    /**
     * Drawable resource ids, in the same order as labels. This array must have at least as many
     * entries as labels, or binding the extra rows throws ArrayIndexOutOfBoundsException.
     */
    private int[] icons;
    private OnItemClickLitener mOnItemClickLitener;

    public HomeAdapter(Context context, String[] labels, int[] icons) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
    }

    public void setmOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.menu_text.setText(labels[position]);
        holder.menu_icon.setImageResource(icons[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // The position is read when the click happens, so a reused holder always
                    // reports the row it currently shows.
                    mOnItemClickLitener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemLongClick(v, holder.getLayoutPosition());
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only labels is counted, so extra entries in icons are ignored.
        return labels.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView menu_icon;
        TextView menu_text;

        public ViewHolder(View view) {
            super(view);
            menu_icon = (ImageView) view.findViewById(R.id.menu_icon);
            menu_text = (TextView) view.findViewById(R.id.menu_text);
        }
    }
}
