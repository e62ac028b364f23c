/*
 * Binds catch records to item_my_doll rows, showing the doll's image and name, a status text
 * chosen by typeId, and the record's formatted creation time. typeId is fixed at construction: 0
 * shows success or failure, 1 a logistics prompt, 2 the shipping request state, and 3 arrival. The
 * list starts empty, and callers supply it with setData and then call refresh, because setData
 * alone notifies nothing. In types 1 and 2, tapping a row passes its record to the listener from
 * setmOnItemClickLitener, so that listener has to be set before rows are bound.
 */
package com.example.zona.catchdoll.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zona.catchdoll.Command.WawaDoll.WawaDollCommand;
import com.example.zona.catchdoll.Command.WawaDoll.WawaResultCommand;
import com.example.zona.catchdoll.Gild.GlideImageLaoder;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MyDollHomeAdapter extends RecyclerView.Adapter<MyDollHomeAdapter.MyViewHolder> {
    private Context context;
    /**
     * Chooses the status text and click behaviour of every row; only 0 to 3 are handled, and any
     * other value leaves the status text as inflated.
     */
    private int typeId;
    /**
     * Replaced as a whole by setData, which keeps the caller's list reference rather than building
     * a new list.
     */
    private List<WawaResultCommand> data;
    private  OnItemClickLitener  mOnItemClickLitener;

    public MyDollHomeAdapter(Context context,int typeId) {
        this.context = context;
        data = new ArrayList<>();
        this.typeId=typeId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_doll,parent,false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        WawaResultCommand wawaResultCommand = data.get(position);
        // The doll is reached through the record's equipment; a record whose doll is null gets no
        // binding at all, not even its time.
        WawaDollCommand wawaDollCommand = wawaResultCommand.getEquipmentCommand().getDollCommand();

        if(wawaDollCommand!=null){
            String imgurl=null;
            String name=null;
            if(wawaDollCommand!=null){
                 imgurl = wawaDollCommand.getImgurl();
                 name = wawaDollCommand.getName();
                GlideImageLaoder.loadView(context,imgurl,holder.headPic);
                holder.dollName.setText(""+name);
            }

            String createDate= wawaResultCommand.getCreateDate();
            // The raw createDate string is converted by TimeUtils and only shown at the end, after
            // the status branch has run.
            String time = TimeUtils.timeStampToString(createDate);
            // In type 0 a success value of 0 reads as failure, and every other value, for example
            // 1 or 2, reads as success.
            if(wawaResultCommand!=null&&typeId==0){
                int success = wawaResultCommand.getSuccess();
                if(success==0) {
                    holder.catchResult.setText("失败");
                }else {
                    holder.catchResult.setText("成功");
                }
            }else if(typeId==1){
                holder.catchResult.setText("查看物流");
                // The click handler is attached only if a listener was already registered when
                // this row was bound.
                if(mOnItemClickLitener!=null){
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read when the tap happens, so the record passed out
                            // matches the row even after items have moved since binding.
                            int pos = holder.getLayoutPosition();
                            mOnItemClickLitener.onItemClick(data.get(pos));
                        }
                    });
                }
            }else if(typeId==2){
                // State 1 means a request was already sent, so the click is removed; state 0
                // offers the request; any other state leaves both the text and the listener
                // unchanged.
                if(wawaResultCommand.getState()==1){
                    holder.catchResult.setText("已申请");
                    holder.itemView.setOnClickListener(null);
                }else
                    if(wawaResultCommand.getState()==0){
                    holder.catchResult.setText("申请发货");
                    if(mOnItemClickLitener!=null){
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int pos = holder.getLayoutPosition();
                                mOnItemClickLitener.onItemClick(data.get(pos));
                            }
                        });
                    }
                }
            }else if(typeId==3){
                holder.catchResult.setText("已到货");
            }
            holder.catchTime.setText(time);
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder{


        TextView dollName;
        ImageView headPic;
        TextView catchResult;
        TextView catchTime;

        public MyViewHolder(View view) {
            super(view);
            dollName = (TextView)view.findViewById(R.id.my_item_doll);
            headPic = (ImageView)view.findViewById(R.id.headPic);
            catchResult = (TextView)view.findViewById(R.id.catchResult) ;
            catchTime = (TextView)view.findViewById(R.id.catchTime);
        }
    }

    /**
     * Redraws every row; needed after setData or any change to the list.
     */
    public void refresh()
    {
        notifyDataSetChanged();
    }
    public void setData(List<WawaResultCommand> data){
        this.data=data;
    }

    public void setmOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Receives the whole record of the tapped row rather than its position.
     */
    public interface OnItemClickLitener
    {
        void onItemClick(WawaResultCommand wawaResultCommand);
    }
}
