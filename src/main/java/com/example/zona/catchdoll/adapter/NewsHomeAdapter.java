/*
 * Shows news titles in a RecyclerView and reports row taps and long presses to one optional
 * listener. The caller puts rows in with setData and then calls refresh, or removes one row with
 * removeData, which also animates the change. Listeners are read at the moment of the click, so
 * they can be set or replaced after binding.
 */
package com.example.zona.catchdoll.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zona.catchdoll.Command.news.WawaNewsCommand;
import com.example.zona.catchdoll.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Platform news rows. The list starts empty; setData hands it a list (kept, not copied) and
 * refresh redraws it.
 */
public class NewsHomeAdapter extends RecyclerView.Adapter<NewsHomeAdapter.ViewHolder> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private Context context;
    /**
     * Starts as an empty list so getItemCount returns 0, not a NullPointerException, before
     * setData is first called.
     */
    private List<WawaNewsCommand> data = new ArrayList<>();
    private OnItemClickLitener mOnItemClickLitener;

    public NewsHomeAdapter(Context context) {
        this.context = context;
    }

    public void setmOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Does not notify the RecyclerView. The caller must call refresh afterwards, or the rows shown
     * will not match the list.
     */
    public void setData(List<WawaNewsCommand> data) {
        this.data = data;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Example: with 5 rows, removing position 2 leaves 4 rows. The range update then covers
     * positions 2 and 3 (4 - 2 = 2 rows), so the rows that moved up are rebound with their new
     * positions.
     */
    public void removeData(int position) {
        data.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, data.size() - position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.news_title.setText(data.get(position).getTitle());
        // getLayoutPosition is read at click time instead of capturing position, so the index
        // stays correct after removeData shifts rows without rebinding them.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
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
                // Returning true consumes the long press, so a click is not also delivered when
                // the finger lifts.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView news_title;

        public ViewHolder(View view) {
            super(view);
            news_title = (TextView) view.findViewById(R.id.news_title);
        }
    }
}
