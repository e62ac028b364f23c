package com.example.zona.catchdoll.DateInterceptor;

import android.content.Context;
import android.os.Handler;

import com.example.zona.catchdoll.Command.Equipment.ResultCode;
import com.example.zona.catchdoll.Command.Equipment.WawaEquipmentCommand;
import com.example.zona.catchdoll.Command.SaveCommand;
import com.example.zona.catchdoll.Command.news.WawaNewsCommand;
import com.example.zona.catchdoll.Command.type.WawaEquipmentType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mainplugin.sample.dynamicload.ryg.mylibrary.Json.JsonUtils;

/**
 * 数据拦截分发
 * Routes HTTP replies and server pushes to the receiver registered under a key. Every delivery is
 * posted to the main thread, and the receivers' map is only touched there, so receivers may work on
 * their views directly. A key with no receiver (gone, or never registered) drops the delivery.
 * The arguments reach returnDataApply in the order they are given.
 */
public class DataReturn implements DataInterceptor {

    /**
     * The category shown on the home tab, chosen when the category list arrives.
     */
    public static String homeTypeName = "";
    public static long homeTypeId;

    private Handler handler;
    private HashMap<String, ReturnDataApplyInterceptor> receivers = new HashMap<>();

    public DataReturn(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /**
     * A repeated key replaces the earlier receiver.
     */
    public void registerData(String key, ReturnDataApplyInterceptor returnDataApplyInterceptor) {
        receivers.put(key, returnDataApplyInterceptor);
    }

    public void remove(String key) {
        receivers.remove(key);
    }

    public void clear() {
        receivers.clear();
    }

    /**
     * Delivers to the receiver under applyKey only.
     */
    public void pushMessage(final String remark, final String code, final String result, final String applyKey) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(remark, code, result, applyKey);
            }
        });
    }

    /**
     * Delivers to every registered receiver, each with its own key as applyCode.
     */
    public void pushMessageAll(final String remark, final String code, final String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A receiver may register or remove while being called, so walk a copy of the keys.
                for (String key : new ArrayList<>(receivers.keySet())) {
                    if (key != null) {
                        deliver(remark, code, result, key);
                    }
                }
            }
        });
    }

    /**
     * The platform news reply ("PLATFORM") is stored in SaveCommand first, as FragmentPlatform
     * reads the list from there.
     */
    @Override
    public void runnableMessage(String remark, String code, String result, String applyCode) {
        if ("success".equals(code) && "PLATFORM".equals(remark)) {
            NewsResult newsResult = JsonUtils.toObject(result, NewsResult.class);
            SaveCommand.setWawaNewsCommand(newsResult == null ? null : newsResult.data);
        }
        pushMessage(remark, code, result, applyCode);
    }

    /**
     * On success the category list is stored in SaveCommand (types, and the parallel names, ids and
     * icon urls) and the home category is chosen before the receiver hears of it.
     */
    @Override
    public void runnableMessageTitle(final String remark, final String code, final String result, final String applyCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("success".equals(code)) {
                    saveTypes(result);
                }
                deliver(remark, code, result, applyCode);
            }
        });
    }

    /**
     * On success the machines are stored in SaveCommand (all of them, by id, and per category id)
     * before the receiver hears of it.
     */
    @Override
    public void runnableMessageEquipment(final String remark, final String code, final String result, final String applyCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("success".equals(code)) {
                    saveEquipments(result);
                }
                deliver(remark, code, result, applyCode);
            }
        });
    }

    private void deliver(String remark, String code, String result, String applyCode) {
        if (applyCode == null) {
            return;
        }
        ReturnDataApplyInterceptor receiver = receivers.get(applyCode);
        if (receiver != null) {
            receiver.returnDataApply(remark, code, result, applyCode);
        }
    }

    private void saveTypes(String result) {
        TypeResult typeResult = JsonUtils.toObject(result, TypeResult.class);
        List<WawaEquipmentType> types = typeResult == null || typeResult.data == null
                ? new ArrayList<WawaEquipmentType>() : typeResult.data;
        String[] title = new String[types.size()];
        long[] titleId = new long[types.size()];
        String[] typeUrl = new String[types.size()];
        for (int i = 0; i < types.size(); i++) {
            WawaEquipmentType type = types.get(i);
            title[i] = type.getName() == null ? "" : type.getName();
            titleId[i] = type.getId();
            typeUrl[i] = type.getUrl() == null ? "" : type.getUrl();
        }
        SaveCommand.setWawaEquipmentTypes(types);
        SaveCommand.setTitle(title);
        SaveCommand.setTitleId(titleId);
        SaveCommand.setTypeUrl(typeUrl);

        // The home tab shows the first category marked home, or else the first one with data.
        WawaEquipmentType home = null;
        for (WawaEquipmentType type : types) {
            if (type.getHome() == 1) {
                home = type;
                break;
            }
        }
        if (home == null) {
            for (WawaEquipmentType type : types) {
                if (type.getHome() != -1) {
                    home = type;
                    break;
                }
            }
        }
        if (home != null) {
            homeTypeId = home.getId();
            homeTypeName = home.getName() == null ? "" : home.getName();
        }
    }

    private void saveEquipments(String result) {
        ResultCode resultCode = JsonUtils.toObject(result, ResultCode.class);
        List<WawaEquipmentCommand> all = resultCode == null || resultCode.getData() == null
                ? new ArrayList<WawaEquipmentCommand>() : resultCode.getData();
        HashMap<String, WawaEquipmentCommand> byId = new HashMap<>();
        for (WawaEquipmentCommand equipment : all) {
            byId.put("" + equipment.getId(), equipment);
        }
        SaveCommand.setWawaEquipmentCommands(all);
        SaveCommand.setWawaEquipmentCommandHashMap(byId);

        // Every category gets a list, empty when it has no machine. A machine's type may name
        // several category ids, separated by commas.
        SaveCommand.clearData();
        for (long id : SaveCommand.getTitleId()) {
            String key = "" + id;
            List<WawaEquipmentCommand> ofType = new ArrayList<>();
            for (WawaEquipmentCommand equipment : all) {
                if (equipment.getType() == null) {
                    continue;
                }
                for (String type : equipment.getType().split(",")) {
                    if (key.equals(type.trim())) {
                        ofType.add(equipment);
                        break;
                    }
                }
            }
            SaveCommand.setTypeEquipment(key, ofType);
        }
    }

    /**
     * Reply of typeAssort: {code, message, data:[category]}; only data is read.
     */
    private static class TypeResult {
        private List<WawaEquipmentType> data;
    }

    /**
     * Reply of getAllNewsByDate: {code, message, data:[news]}.
     */
    private static class NewsResult {
        private List<WawaNewsCommand> data;
    }
}
