/*
 * Shows a delivery-address form for a won prize: name, phone and street fields, a picture, and
 * three linked spinners for province, city and district. Province names come from XmlHandler's
 * loaded data. Choosing a province fills the city spinner from XmlHandler's city map, and choosing
 * a city fills the district spinner from its district map. Each choice is stored in a public
 * static model field, and the confirm button reads the three models' names and the field texts
 * into the OnDialog callback. Views, lists and selections are static, so each call replaces the
 * previous dialog's state.
 */
package com.example.zona.catchdoll.AlertDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.zona.catchdoll.R;

import java.util.ArrayList;
import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.AlertDialog.AlertDialogWait;
import mainplugin.sample.dynamicload.ryg.mylibrary.Area.CityModel;
import mainplugin.sample.dynamicload.ryg.mylibrary.Area.DistrictModel;
import mainplugin.sample.dynamicload.ryg.mylibrary.Area.ProvinceModel;
import mainplugin.sample.dynamicload.ryg.mylibrary.Area.XmlHandler;
import mainplugin.sample.dynamicload.ryg.mylibrary.Http.HttpUtils;

public class ForDeliveryDialog {
    /**
     * Static view references are reassigned on every call, so they always point at the most
     * recently built dialog.
     */
    private static TextView my_item_doll;
    private static TextView time_tv;
    private static Spinner province_spinner;
    private static Spinner city_spinner;
    private static Spinner area_spinner;
    private static EditText name_tv;
    private static EditText phone_tv;
    private static EditText street_tv;
    /**
     * Current selections, written by the spinner listeners and read when confirm is pressed; being
     * static, they keep their values from one dialog to the next until a new selection replaces
     * them.
     */
    public static ProvinceModel provinceModel;
    public static CityModel cityModel;
    public static DistrictModel districtModel;
    /**
     * Lists currently backing each spinner; a spinner position is used directly as an index into
     * the matching list.
     */
    private static List<ProvinceModel> province;
    private static List<CityModel> city;
    private static List<DistrictModel> area;
    private static ImageView equipment_pic;

    public static void forDeliveryDialog(final Context context, String equipmentName, String time, String url, final OnDialog onDialog) {
        Window window = AlertDialogWait.CustomDialog(context, R.layout.fordelivery, 0.8, 0.8, true);
        Button no = (Button) window.findViewById(R.id.no);
        Button yes = (Button) window.findViewById(R.id.yes);
        phone_tv = (EditText) window.findViewById(R.id.phone_tv);
        street_tv = (EditText) window.findViewById(R.id.street_tv);
        name_tv = (EditText) window.findViewById(R.id.name_tv);
        my_item_doll = (TextView) window.findViewById(R.id.my_item_doll);
        time_tv = (TextView) window.findViewById(R.id.time_tv);
        equipment_pic = (ImageView) window.findViewById(R.id.equipment_pic);
        my_item_doll.setText(equipmentName + "");
        time_tv.setText(time);
        HttpUtils.HttpGetPicY(context,url,R.drawable.guide_01,equipment_pic);
        province_spinner = (Spinner) window.findViewById(R.id.province_spinner);
        city_spinner = (Spinner) window.findViewById(R.id.city_spinner);
        area_spinner = (Spinner) window.findViewById(R.id.county_spinner);
        List<String> data_list = new ArrayList<>();
        // Names are added in the same order as mProvinceDatas, so spinner position i corresponds
        // to province.get(i) in the listener below.
        province = XmlHandler.mProvinceDatas;
        for (int i = 0; i < province.size(); i++) {
            data_list.add(province.get(i).getName());
        }
        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(context, data_list, R.layout.spinner_textview);
        province_spinner.setAdapter(spinnerAdapter);
        province_spinner.setSelection(0);
        // A province selection records the province, swaps in a new city adapter and selects its
        // first entry, which in turn drives the city listener and then the district listener.
        province_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                List<String> data_list = new ArrayList<>();
                // Cities are looked up by the chosen province's area id; the result replaces the
                // shared city list that the city listener indexes into.
                city = XmlHandler.mCitisDatasMap.get(province.get(position).getArea_id());
                provinceModel = province.get(position);
                for (int j = 0; j < city.size(); j++) {
                    data_list.add(city.get(j).getName());
                }
                SpinnerAdapter spinnerAdapter = new SpinnerAdapter(context, data_list, R.layout.spinner_textview);
                city_spinner.setAdapter(spinnerAdapter);
                city_spinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // A city selection records the city, loads its districts and resets the district spinner
        // to the first one.
        city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                List<String> data_list = new ArrayList<>();
                // The city list read here is the one last set by the province listener, so this
                // position lines up with the names the city spinner is showing.
                area = XmlHandler.mDistrictDatasMap.get(city.get(position).getArea_id());
                cityModel = city.get(position);
                for (int j = 0; j < area.size(); j++) {
                    data_list.add(area.get(j).getName());
                }
                SpinnerAdapter spinnerAdapter = new SpinnerAdapter(context, data_list, R.layout.spinner_textview);
                area_spinner.setAdapter(spinnerAdapter);
                area_spinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        area_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Indexes the district list that the city listener most recently loaded.
                districtModel = area.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves closing the dialog to the callback; nothing is dismissed here.
                onDialog.onDismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm passes the raw field texts untrimmed, along with the names of the
                // currently selected province, city and district models.
                onDialog.onClick(name_tv.getText().toString(), provinceModel.getName(), cityModel.getName(), districtModel.getName(), phone_tv.getText().toString(), street_tv.getText().toString());
            }
        });
    }

    /**
     * onClick delivers the collected address values, and onDismiss is called only from the cancel
     * button.
     */
    public interface OnDialog {
        void onClick(String name, String province, String city, String district, String phone, String street);

        void onDismiss();
    }


    /**
     * Adapter over an untyped list whose elements are shown through string conversion; the three
     * spinners each get a new instance whenever their data changes.
     */
    static class SpinnerAdapter extends BaseAdapter {
        private List list;
        private Context context;
        private int layout;

        public SpinnerAdapter(Context context, List list, int layout) {
            this.context = context;
            this.list = list;
            this.layout = layout;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they change whenever the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            float scale = context.getResources().getDisplayMetrics().density;
            // Converts 50 dp to pixels with rounding; for example, a density of 1.5 gives 50 × 1.5
            // + 0.5 = 75.5, truncated to 75 px, and a density of 3 gives 150 px.
            int height = (int) (50 * scale + 0.5f);

            // A fresh row is inflated on every call; the passed-in view is not reused.
            View itemView = LayoutInflater.from(context).inflate(layout, null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            itemView.setLayoutParams(params);
            TextView spinner_tv = (TextView) itemView.findViewById(R.id.spinner_tv);
            // Concatenating with an empty string converts any element to text, so a null element
            // is shown as "null".
            spinner_tv.setText("" + list.get(position));
            return itemView;
        }
    }
}
