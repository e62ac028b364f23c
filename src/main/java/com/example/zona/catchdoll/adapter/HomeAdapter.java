/*
 * Binds a list of devices to the item layout. Each row shows the doll's name or the device's own
 * name, the price per play, the online state and the doll picture. The list given to the
 * constructor or setList is used as is, and refresh clears Glide's memory cache before rebinding
 * every row. Only rows whose device has a doll pass taps on their room area to the listener set
 * through setOnItemClickListener, along with the row's current position.
 */
package com.example.zona.catchdoll.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zona.catchdoll.Command.Equipment.WawaEquipmentCommand;
import com.example.zona.catchdoll.Command.WawaDoll.WawaDollCommand;
import com.example.zona.catchdoll.Gild.GlideImageLaoder;
import com.example.zona.catchdoll.R;
import com.example.zona.catchdoll.control.RoundedImageView;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {
    private Context context;
    private List<WawaEquipmentCommand> list;
    private OnItemClickListener mOnItemClickListener;

    public HomeAdapter(Context context, List<WawaEquipmentCommand> list) {
        this.context = context;
        this.list=list;
    }

    public void setOnItemClickListener(
            OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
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
        // A device without a doll shows its own name.
        holder.equipment_name.setText(equipmentCommand.getDollCommand()!=null?equipmentCommand.getDollCommand().getName():equipmentCommand.getEquipmentName());
        WawaDollCommand dollCommand=equipmentCommand.getDollCommand();
        // Without a doll, the price, state, picture and click listener are all skipped, so a
        // recycled row keeps what those views last showed.
        if(dollCommand!=null){
            // A goldEquipment of 0 shows the doll's own gold price. Any other value is shown as a
            // discounted price, so 8 is displayed as "折扣价:8/次".
            if(equipmentCommand.getGoldEquipment()==0){
                holder.number_tv.setText(dollCommand.getGold()+"/次");
            }else{
                holder.number_tv.setText("折扣价:"+equipmentCommand.getGoldEquipment()+"/次");
            }
            // 0 is offline; any other value is online, 2 while the device is being played.
            if(equipmentCommand.getOffline()!=0){
                holder.state_tv.setBackgroundResource(R.drawable.circle_item_no_bg4);
                if(equipmentCommand.getOffline()==2){
                    holder.state_tv.setText("游戏中...");
                }else{
                    holder.state_tv.setText("空闲...");
                }
            }else{
                holder.state_tv.setText("离线...");
                holder.state_tv.setBackgroundResource(R.drawable.circle_item_off_bg4);
            }
            // The picture comes from the doll's image URL, loaded through
            // GlideImageLaoder.loadView into the rounded image view.
            GlideImageLaoder.loadView(context,dollCommand.getImgurl(), holder.equipment_pic);

            holder.equipment_room.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getLayoutPosition();
                    // The listener is checked at click time, so a listener set after binding still
                    // receives taps.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, pos);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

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
            // The view is cast to RoundedImageView, so the layout must place that class at this
            // id.
            equipment_pic=(RoundedImageView)view.findViewById(R.id.equipment_pic);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public List<WawaEquipmentCommand> getList() {
        return list;
    }

    public void setList(List<WawaEquipmentCommand> list) {
        this.list = list;
    }
    /**
     * Clearing Glide's memory cache before notifying means the pictures are requested again when
     * rows rebind. Call this after setList or after changes to the list's contents.
     */
    public void refresh(){
        System.out.println("刷新");
        Glide.get(context).clearMemory();
        notifyDataSetChanged();
    }
}
