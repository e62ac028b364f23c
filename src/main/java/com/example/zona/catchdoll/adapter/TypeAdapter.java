/*
 * Shows the equipment list held in SaveCommand as rows with a name, an image, the number of online
 * users and a status. A non-null user list means the machine is online: a size above zero shows it
 * in play and zero shows it idle, while a null list shows it offline with a different background.
 * Tapping a row's room area shows a maintenance toast when the equipment's offline flag is 0;
 * otherwise it stores that equipment as SaveCommand's current one and starts CatchDollActivity.
 * Binding uses the list read from SaveCommand at construction, while the item count and the tap
 * target are read from SaveCommand again each time.
 */
package com.example.zona.catchdoll.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zona.catchdoll.Command.Equipment.WawaEquipmentCommand;
import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Gild.GlideImageLaoder;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.control.RoundedImageView;
import com.example.zona.catchdoll.home.CatchDollActivity;

import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.ToastUtil.ToastUtil;

public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.ViewHolder> {

    private Context context;
    private List<WawaEquipmentCommand> list;
    private OnItemClickLitener mOnItemClickLitener;

    public TypeAdapter(Context context) {
        super();
        this.context = context;
        // Captured once, so binding keeps using this list even if SaveCommand later holds another
        // one.
        list = SaveCommand.getWawaEquipmentCommands();
    }
    /**
     * 设置点击效果
     * @param mOnItemClickLitener
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        WawaEquipmentCommand equipmentCommand = list.get(position);
        holder.equipment_name.setText(equipmentCommand.getEquipmentName()); //设置设备名称
        // A null user list is treated as offline, but an empty list is online and idle.
        if(equipmentCommand.getUserList()!=null){
            holder.state_tv.setBackgroundResource(R.drawable.circle_item_no_bg4);
            // The count is the user list size; for example, three users show "3" along with the
            // in-play status.
            holder.number_tv.setText(""+equipmentCommand.getUserList().size()); //设置在线人数
            if(equipmentCommand.getUserList().size()>0){
                holder.state_tv.setText("游戏中...");
            }else{
                holder.state_tv.setText("空闲...");
            }
        }else{
            holder.state_tv.setText("离线...");
            holder.state_tv.setBackgroundResource(R.drawable.circle_item_off_bg4);
        }
        // With no doll attached, null is passed as the image URL to the loader.
        GlideImageLaoder.loadView(context, equipmentCommand.getDollCommand()!=null?equipmentCommand.getDollCommand().getImgurl():null, holder.equipment_pic);

        holder.equipment_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so the lookup below follows the row's current
                // place in the list.
                int pos = holder.getLayoutPosition();
                // An offline flag of 0 blocks entry and shows a maintenance toast instead of
                // opening the room.
                if(list.get(pos).getOffline()==0){
                    ToastUtil.showToast(context,"设备离线维护中...");
                    return;
                }
               // 进入房间
                SaveCommand.setNowEquipmentCommand(SaveCommand.getWawaEquipmentCommands().get(pos));
                context.startActivity(new Intent(context,CatchDollActivity.class));
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 when SaveCommand has no list yet, so the adapter shows nothing until one is
        // stored.
        return SaveCommand.getWawaEquipmentCommands()!=null?SaveCommand.getWawaEquipmentCommands().size():0;
    }
    /*继承ViewHolder 自定义的缓冲类*/
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView equipment_name;
        LinearLayout equipment_room;
        TextView number_tv;
        TextView state_tv;
        RoundedImageView equipment_pic;
        public ViewHolder(View view) {
            super(view);
            equipment_name = (TextView) view.findViewById(R.id.equipment_name);
            equipment_room = (LinearLayout)view.findViewById(R.id.equipment_room);
            number_tv = (TextView)view.findViewById(R.id.number_tv);
            state_tv = (TextView)view.findViewById(R.id.state_tv);
            equipment_pic = (RoundedImageView)view.findViewById(R.id.equipment_pic);
        }
    }
    /**
     * 自定义接口
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
