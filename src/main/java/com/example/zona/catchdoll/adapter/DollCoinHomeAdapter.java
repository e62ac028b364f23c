/*
 * Shows gold-coin records in a RecyclerView, alternating two holder types by row parity that
 * differ only in background color. getItemViewType gives even positions ITEM_TYPE_IMAGE and odd
 * ones ITEM_TYPE_TEXT, and onCreateViewHolder maps that type back to MyViewHolder or
 * MyViewHolder2. The row count comes from the list passed to setData, but each bound row is read
 * from SaveCommand.getWawaUserGoldCommand() at the same position, so both lists must cover the
 * same positions. After the records change, call setData and then refresh. A click listener
 * registered through setmOnItemClickLitener is attached when rows are bound.
 */
package com.example.zona.catchdoll.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.WawaUser.WawaUserGoldCommand;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class DollCoinHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private boolean changeBg=false;
    /**
     * Starts empty, so getItemCount returns 0 until setData replaces it. setData stores the given
     * list itself, and a null list would make getItemCount throw.
     */
    private List<WawaUserGoldCommand> data;
    //开启ItemClick事件
    private OnItemClickLitener mOnItemClickLitener;

    public DollCoinHomeAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    /**
     * Both branches inflate the same item_doll_coin layout without attaching it to the parent.
     * Only the holder class differs, and each holder class sets its own row background.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //在这个方法中返回不同HOLDER的实例
        if (viewType == ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal()) {
            return new MyViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.item_doll_coin, viewGroup,
                            false));
        } else {
            return new MyViewHolder2(
                    LayoutInflater.from(context).inflate(R.layout.item_doll_coin, viewGroup,
                            false));
        }
    }

    /**
     * The ordinal serves as the view type id. For example, position 0 gives ITEM_TYPE_IMAGE's
     * ordinal 0 and position 3 gives ITEM_TYPE_TEXT's ordinal 1, so row colors alternate down the
     * list.
     */
    @Override
    public int getItemViewType(int position) {
        //根据position的不同返回不同的值
        if (position % 2 == 0) {
            return ITEM_TYPE.ITEM_TYPE_IMAGE.ordinal();
        } else {
            return ITEM_TYPE.ITEM_TYPE_TEXT.ordinal();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MyViewHolder) {
            final MyViewHolder holder=(MyViewHolder)viewHolder;
            // The record is read from SaveCommand's shared list, not from data, so the position
            // must be valid in that list as well.
            List<WawaUserGoldCommand> list= SaveCommand.getWawaUserGoldCommand();
            WawaUserGoldCommand goldCommand=list.get(position);
            // With a null entry no text is set, so a recycled row keeps the texts of its previous
            // record.
            if(goldCommand!=null){
                int type=goldCommand.getType();
                String date=goldCommand.getCreateDate();
                String time= TimeUtils.timeStampToString2(date);
                String amountText ="";
                // Positive amounts get a leading plus sign, while zero and negative amounts print
                // as they are: 5 becomes "+5", -3 stays "-3" and 0 stays "0".
                if(goldCommand.getNum()>0){
                    amountText="+"+goldCommand.getNum();
                }else{
                    amountText=""+goldCommand.getNum();
                }
                String remarkStr=goldCommand.getRemark();
                // When timeStampToString2 returns null, the row shows an unknown-time label
                // instead of the date.
                if (time != null) {
                    holder.catchTime.setText(time);
                } else {
                    holder.catchTime.setText("时间未知");
                }
                // Types 1, 2, 3 and 6 have their own texts on even rows; every other type shows its remark.
                if (type==1){
                    //类型1：游戏扣费
                    holder.sourceName.setText("游戏扣费");
                    holder.rechargeResult.setText(amountText);
                    holder.remark.setText("备注："+remarkStr);
                }else if(type==2){
                    holder.sourceName.setText(remarkStr);
                    holder.rechargeResult.setText(amountText);
                    holder.remark.setText("消费："+goldCommand.getRmb());
                }else if(type==3){
                    holder.sourceName.setText("邀请码奖励");
                    holder.rechargeResult.setText(amountText);
                    holder.remark.setText("备注：无");
                }else if(type==6){
                    holder.sourceName.setText("系统返回扣币");
                    holder.rechargeResult.setText(amountText);
                    holder.remark.setText("备注:"+remarkStr);
                }else{
                    holder.sourceName.setText(remarkStr);
                    holder.rechargeResult.setText(amountText);
                    holder.remark.setText("备注:"+remarkStr);
                }
            }
            // Listeners are attached only if one was registered before binding. A listener set
            // later reaches a row only after that row is rebound, for example through refresh.
            if (mOnItemClickLitener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so the reported index follows the
                        // row after moves rather than the position it was bound at.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });
            }
        } else if (viewHolder instanceof MyViewHolder2) {
            // Odd rows repeat the even-row logic with two differences: type 6 has no case of its
            // own, and any other type gets an empty remark line.
            final MyViewHolder2 holder=(MyViewHolder2) viewHolder;
            List<WawaUserGoldCommand> list= SaveCommand.getWawaUserGoldCommand();
            WawaUserGoldCommand goldCommand=list.get(position);
            if(goldCommand!=null){
                int type=goldCommand.getType();
                String date=goldCommand.getCreateDate();
                String time= TimeUtils.timeStampToString2(date);
                String amountText ="";
                if(goldCommand.getNum()>0){
                    amountText="+"+goldCommand.getNum();
                }else{
                    amountText=""+goldCommand.getNum();
                }
                String remarkStr=goldCommand.getRemark();
                if (time != null) {
                    holder.catchTime.setText(time);
                } else {
                    holder.catchTime.setText("时间未知");
                }
                if (type==1){
                    holder.sourceName.setText("游戏扣费");
                    holder.rechargeResult.setText(amountText);
                    holder.remark.setText("备注："+remarkStr);
                }else if(type==2){
                    holder.sourceName.setText(remarkStr);
                    holder.rechargeResult.setText(amountText);
                    holder.remark.setText("消费："+goldCommand.getRmb());
                }else if(type==3){
                    holder.sourceName.setText("邀请码奖励");
                    holder.rechargeResult.setText(amountText);
                    holder.remark.setText("备注：无");
                }else{
                    holder.sourceName.setText(remarkStr);
                    holder.rechargeResult.setText(amountText);
                    holder.remark.setText("");
                }
            }
            if (mOnItemClickLitener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
                        return false;
                    }
                });
            }
        }
    }
    //刷新数据
    public void refresh(){
        // The list may have changed length, so every row is rebound.
        notifyDataSetChanged();
    }

    /**
     * Only the ordinals are used, as view type ids. Reordering the constants would swap which
     * holder, and so which background, even rows get.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_IMAGE,
        ITEM_TYPE_TEXT
    }

    /**
     * Looks up the four text views and the background layout once per inflated view, and paints
     * even rows with the doll_coin color.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView sourceName;
        TextView rechargeResult;
        TextView catchTime;
        TextView remark;
        LinearLayout doll_coin_bg_linear;
        public MyViewHolder(View view) {
            super(view);
            sourceName =(TextView) view.findViewById(R.id.sourceName);
            rechargeResult =(TextView) view.findViewById(R.id.rechargeResult);
            catchTime =(TextView) view.findViewById(R.id.time);
            remark=(TextView)view.findViewById(R.id.remark);
            doll_coin_bg_linear=(LinearLayout)view.findViewById(R.id.doll_coin_bg_linear);
            doll_coin_bg_linear.setBackgroundResource(R.color.doll_coin);
        }
    }
    /**
     * Uses the same view lookups as MyViewHolder, but paints odd rows with the doll_coin2 color.
     */
    class MyViewHolder2 extends RecyclerView.ViewHolder {
        TextView sourceName;
        TextView rechargeResult;
        TextView catchTime;
        TextView remark;
        LinearLayout doll_coin_bg_linear;
        public MyViewHolder2(View view) {
            super(view);
            sourceName =(TextView) view.findViewById(R.id.sourceName);
            rechargeResult =(TextView) view.findViewById(R.id.rechargeResult);
            catchTime =(TextView) view.findViewById(R.id.time);
            remark=(TextView)view.findViewById(R.id.remark);
            doll_coin_bg_linear=(LinearLayout)view.findViewById(R.id.doll_coin_bg_linear);
            doll_coin_bg_linear.setBackgroundResource(R.color.doll_coin2);
        }
    }
    /**
     * Replaces the list that sets the row count without notifying the view, so call refresh
     * afterwards.
     */
    public void setData(List<WawaUserGoldCommand> data) {
        this.data=data;
    }

    /**
     * Receives the tapped row view and its current layout position, for both short and long
     * presses.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * 设置Item点击监听
     */
    public void setmOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
