/*
 * Shows category entries, each an icon loaded from a URL plus a title, taken from two parallel
 * string arrays. A position indexes both arrays, but only typeTitle sets the item count, so
 * typeUrl must be at least as long. The setters replace the arrays without notifying the view, so
 * call refresh afterwards. Each item's width is set to a fifth of the x value from
 * AdaptationUtil.getDisplay.
 */
package com.example.zona.catchdoll.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zona.catchdoll.Gild.GlideImageLaoder;
import com.example.zona.catchdoll.R;

import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.AdaptationUtil;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.StringUtil;

public class HomeTypeAdapter extends RecyclerView.Adapter<HomeTypeAdapter.ViewHolder> {
    private Context context;
    //开启ItemClick事件
    private OnItemClickLitener mOnItemClickLitener;
    private String[] typeTitle;
    private String[] typeUrl;

    public HomeTypeAdapter(Context context, String[] typeTitle, String[] typeUrl) {
        this.context = context;
        this.typeTitle = typeTitle;
        this.typeUrl = typeUrl;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_type, viewGroup, false);
        ViewGroup.LayoutParams layoutParams =itemView.getLayoutParams();
        // The x value is divided by 5 using integer division. For example, an x of 1080 gives each
        // item a width of 216, and an x of 1082 also gives 216 because the remainder is dropped.
        layoutParams.width=AdaptationUtil.getDisplay(context).x/5;
        itemView.setLayoutParams(layoutParams);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // An empty URL skips the load and clears the picture a recycled row may still show.
        if(!StringUtil.isEmpty(typeUrl[position])){
            GlideImageLaoder.loadViewNO(context, typeUrl[position], holder.typeImage);
        }else{
            Glide.clear(holder.typeImage);
        }
        holder.title.setText(typeTitle[position]);
        // A click listener is attached only if one was registered before this row was bound.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects where the row is now
                    // rather than where it was bound.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // typeTitle alone sets the count. A null array would throw here, and a shorter typeUrl
        // would throw in onBindViewHolder.
        return typeTitle.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView typeImage;
        private TextView title;

        public ViewHolder(View view) {
            super(view);
            typeImage = (ImageView) view.findViewById(R.id.type_iv);
            title = (TextView) view.findViewById(R.id.type_tv);
        }
    }

    public String[] getTypeTitle() {
        return typeTitle;
    }

    public void setTypeTitle(String[] typeTitle) {
        this.typeTitle = typeTitle;
    }

    public String[] getTypeUrl() {
        return typeUrl;
    }

    public void setTypeUrl(String[] typeUrl) {
        this.typeUrl = typeUrl;
    }

    public void refresh(){
        notifyDataSetChanged();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * 设置Item点击监听
     */
    public void setmOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

}
