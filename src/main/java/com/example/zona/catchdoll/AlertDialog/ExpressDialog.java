/*
 * Shows a dialog with a prize's picture, name, time and order number, plus a list of
 * delivery-tracking entries for that order. The constructor builds the whole dialog from the
 * layout window returned by AlertDialogWait and leaves nothing to call afterwards. The tracking
 * rows come from the express command that SaveCommand returns for the order number; ExpressAdapter
 * and ViewHolder render each entry's time and status. The cancel button closes the dialog, while
 * the confirm button only hands the click to the caller's ExpressInterFace.
 */
package com.example.zona.catchdoll.AlertDialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.WawaDoll.WawaResultCommand;
import com.example.zona.catchdoll.Command.express.ExpressResultCommand;
import com.example.zona.catchdoll.R;

import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.AlertDialog.AlertDialogWait;
import mainplugin.sample.dynamicload.ryg.mylibrary.Http.HttpUtils;
import mainplugin.sample.dynamicload.ryg.mylibrary.ViewUtil.AdaptationUtil;

public class ExpressDialog {

    /**
     * Callback for the confirm button; it receives the clicked view, and the dialog does not
     * dismiss itself on confirm, so the implementation decides what happens next.
     */
    public interface ExpressInterFace {
        void confirmExpress(View v);
    }

    public ExpressDialog(final Context context, WawaResultCommand wawaResultCommand, String time, String url, final ExpressInterFace expressInterFace) {
        Window window = AlertDialogWait.CustomDialog(context, R.layout.express_dialog, 0.8, 0.8, true);
        RecyclerView express_re = (RecyclerView) window.findViewById(R.id.express_re);
        express_re.setLayoutManager(new LinearLayoutManager(context));
        // Tracking entries are fetched by the prize's order number, so SaveCommand must already
        // hold the express command for that order before the dialog opens; the adapter keeps this
        // list reference as given.
        ExpressAdapter expressAdapter = new ExpressAdapter(context, SaveCommand.getExpressCommand(wawaResultCommand.getOrderNum()).getResult().getList());
        express_re.setAdapter(expressAdapter);
        ImageView equipment_pic = (ImageView) window.findViewById(R.id.equipment_pic);
        HttpUtils.HttpGetPicY(context, url, R.drawable.guide_01, equipment_pic);
        TextView my_item_doll = (TextView) window.findViewById(R.id.my_item_doll);
        TextView time_tv = (TextView) window.findViewById(R.id.time_tv);
        my_item_doll.setText(wawaResultCommand.getEquipmentCommand().getEquipmentName());
        time_tv.setText(time);
        TextView express_tv = (TextView) window.findViewById(R.id.express_tv);
        // The order number is displayed after a fixed label prefix.
        express_tv.setText("单号:" + wawaResultCommand.getOrderNum());
        Button express_over_btn = (Button) window.findViewById(R.id.express_over_btn);
        Button express_no_btn = (Button) window.findViewById(R.id.express_no_btn);
        express_no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes through AlertDialogWait's static dismiss and never reaches the
                // callback.
                AlertDialogWait.dismiss();
            }
        });
        express_over_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only forwards the view to the callback; no dismissal or other work is
                // done here.
                expressInterFace.confirmExpress(v);
            }
        });
    }

    /**
     * Renders one row per tracking entry, in list order, using the rows defined in express_item.
     */
    class ExpressAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<ExpressResultCommand> expressResultCommands;
        private Context context;

        public ExpressAdapter(Context context, List<ExpressResultCommand> expressResultCommands) {
            this.context = context;
            this.expressResultCommands = expressResultCommands;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent leaves the view without layout params, so they are set
            // explicitly below: full width and a fixed height of 100 dp converted to pixels.
            View view = LinearLayout.inflate(context, R.layout.express_item, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdaptationUtil.dip2px(context, 100));
            view.setLayoutParams(params);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each row reads the time and status of the entry at the same position, so row order
            // follows the list order.
            holder.time.setText(expressResultCommands.get(position).getTime());
            holder.status.setText(expressResultCommands.get(position).getStatus());
        }

        @Override
        public int getItemCount() {
            // An empty tracking list gives zero rows and an empty list area.
            return expressResultCommands.size();
        }
    }

    /**
     * Holds the row's two text views, looked up once when the holder is made so binding only sets
     * text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView status;

        public ViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.time);
            status = (TextView) itemView.findViewById(R.id.express_status);
        }
    }
}
