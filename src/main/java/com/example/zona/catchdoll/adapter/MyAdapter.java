/*
 * Lists the devices held by SaveCommand, showing each one's name, user count, state and doll
 * picture. Tapping an online device opens CatchDollActivity. The constructor keeps the list
 * returned by SaveCommand.getWawaEquipmentCommands(), while getItemCount and the click handler
 * call that method again at use time, so positions stay consistent only while both refer to the
 * same entries. Before the activity starts, the tapped device is stored with
 * SaveCommand.setNowEquipmentCommand.
 */
package com.example.zona.catchdoll.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zona.catchdoll.Command.Equipment.WawaEquipmentCommand;
import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.home.CatchDollActivity;

import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil.ToastUtil;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    private Context context;
    private List<WawaEquipmentCommand> list;
    private OnItemClickLitener mOnItemClickLitener;

    public MyAdapter(Context context) {
        this.context = context;
        list= SaveCommand.getWawaEquipmentCommands();
    }

    public static interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Because the layout is inflated with a null parent, the layout parameters of its root
        // element are not applied to the row.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        WawaEquipmentCommand equipmentCommand=list.get(position);
        holder.equipment_name.setText(equipmentCommand.getEquipmentName());
        if(equipmentCommand.getOffline()!=0){
            // The number of users in the room is shown only when the device is online (offline
            // not 0); 2 means it is being played. A device without a user list counts 0.
            holder.state_tv.setBackgroundResource(R.drawable.circle_item_no_bg4);
            holder.number_tv.setText((equipmentCommand.getUserList()!=null?equipmentCommand.getUserList().size():0)+"");
            if(equipmentCommand.getOffline()==2){
                holder.state_tv.setText("游戏中...");
            }else{
                holder.state_tv.setText("空闲...");
            }
        }else{
            holder.number_tv.setText("");
            holder.state_tv.setText("离线...");
            holder.state_tv.setBackgroundResource(R.drawable.circle_item_off_bg4);
        }
        // Glide.with(context) ties the request to the context's lifecycle. A device without a doll
        // passes a null source, which still replaces any earlier request on this recycled view.
        Glide.with(context).load(equipmentCommand.getDollCommand()!=null?equipmentCommand.getDollCommand().getImgurl():null).into(holder.equipment_pic);
        holder.equipment_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time. The offline check uses the list kept by the
                // constructor, while the stored device comes from SaveCommand's current list at
                // the same index.
                int pos = holder.getLayoutPosition();
                // Tapping a device with offline equal to 0 shows a maintenance toast and opens
                // nothing.
                if(list.get(pos).getOffline()==0){
                  ToastUtil.showToast(context,"设备离线维护中...");
                }else{
                    // The chosen device is stored before the activity starts.
                    SaveCommand.setNowEquipmentCommand(SaveCommand.getWawaEquipmentCommands().get(pos));
                    context.startActivity(new Intent(context,CatchDollActivity.class));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list from SaveCommand gives 0 rows, and the count is re-read on each call rather
        // than taken from the list kept by the constructor.
        return SaveCommand.getWawaEquipmentCommands()!=null?SaveCommand.getWawaEquipmentCommands().size():0;
    }

    /**
     * Looks up the name, count and state text views, the picture and the clickable room layout
     * once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView equipment_name,number_tv,state_tv;
        ImageView equipment_pic;
        LinearLayout equipment_room;
        public ViewHolder(View view) {
            super(view);
            equipment_name =(TextView) view.findViewById(R.id.equipment_name);
            equipment_room=(LinearLayout)view.findViewById(R.id.equipment_room);
            number_tv=(TextView)view.findViewById(R.id.number_tv);
            state_tv=(TextView)view.findViewById(R.id.state_tv);
            equipment_pic=(ImageView)view.findViewById(R.id.equipment_pic);
        }
    }
}
