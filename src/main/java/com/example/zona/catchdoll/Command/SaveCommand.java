/*
 * Keeps app-wide data in static fields so any screen can read what another stored, with no
 * instance ever needed. Most entries are plain static get/set pairs that hold null until first
 * set. expressCommandHashMap and typeEquipment start as empty maps, bgMusic starts as an empty
 * string, and getDateReturn builds its DataReturn on first use. Setters store the given reference
 * itself, so lists and arrays handed in stay shared with the caller. clearData empties only
 * typeEquipment.
 */
package com.example.zona.catchdoll.Command;

import android.content.Context;

import com.example.zona.catchdoll.Command.Equipment.WawaEquipmentCommand;
import com.example.zona.catchdoll.Command.WawaDoll.WawaDollCommand;
import com.example.zona.catchdoll.Command.WawaDoll.WawaResultCommand;
import com.example.zona.catchdoll.Command.WawaUser.WawaUserCommand;
import com.example.zona.catchdoll.Command.WawaUser.WawaUserFriendsCommand;
import com.example.zona.catchdoll.Command.WawaUser.WawaUserGoldCommand;
import com.example.zona.catchdoll.Command.express.ExpressCommand;
import com.example.zona.catchdoll.Command.feedback.FeedBackCommand;
import com.example.zona.catchdoll.Command.news.WawaNewsCommand;
import com.example.zona.catchdoll.Command.sign.SignAllCommand;
import com.example.zona.catchdoll.Command.type.WawaEquipmentType;
import com.example.zona.catchdoll.DateInterceptor.DataReturn;
import com.example.zona.catchdoll.fragment.WawaFragment;

import java.util.HashMap;
import java.util.List;

/**
 * 临时数据
 */
public class SaveCommand {


    private static SignAllCommand signAllCommand;

    private static List<WawaEquipmentType> wawaEquipmentTypes;

    private static List<WawaUserGoldCommand> wawaUserGoldCommand;

    /**
     * The field shares its name with its element type, which is why the setter below can assign it
     * without a class prefix.
     */
    private static List<WawaNewsCommand> WawaNewsCommand;

    private static WawaDollCommand wawaDollCommand;

    public static SignAllCommand getSignAllCommand() {
        return signAllCommand;
    }

    public static void setSignAllCommand(SignAllCommand signAllCommand) {
        SaveCommand.signAllCommand = signAllCommand;
    }

    public static List<WawaEquipmentType> getWawaEquipmentTypes() {
        return wawaEquipmentTypes;
    }

    public static void setWawaEquipmentTypes(List<WawaEquipmentType> wawaEquipmentTypes) {
        SaveCommand.wawaEquipmentTypes = wawaEquipmentTypes;
    }

    public static List<WawaUserGoldCommand> getWawaUserGoldCommand() {
        return wawaUserGoldCommand;
    }

    public static void setWawaUserGoldCommand(List<WawaUserGoldCommand> wawaUserGoldCommand) {
        SaveCommand.wawaUserGoldCommand = wawaUserGoldCommand;
    }


    public static List<WawaNewsCommand> getWawaNewsCommand() {
        return WawaNewsCommand;
    }

    public static void setWawaNewsCommand(List<WawaNewsCommand> wawaNewsCommand) {
        // The parameter differs from the field only in the case of its first letter, so this plain
        // assignment writes the static field and not the parameter.
        WawaNewsCommand = wawaNewsCommand;
    }

    public static WawaDollCommand getWawaDollCommand() {
        return wawaDollCommand;
    }

    public static void setWawaDollCommand(WawaDollCommand wawaDollCommand) {
        SaveCommand.wawaDollCommand = wawaDollCommand;
    }


    /**
     * 快递单号
     */
    private static HashMap<String, ExpressCommand> expressCommandHashMap = new HashMap<>();

    /**
     * put replaces any entry already stored under the same id, so the latest call for an id wins.
     */
    public static void addExpress(String id, ExpressCommand expressCommand) {
        expressCommandHashMap.put(id, expressCommand);
    }

    /**
     * Returns null both for an id never added and for an id that was added with a null value;
     * callers cannot tell these apart.
     */
    public static ExpressCommand getExpressCommand(String id) {
        if (expressCommandHashMap.containsKey(id)) {
            return expressCommandHashMap.get(id);
        }
        return null;
    }


    private static List<WawaFragment> fragmentList;

    public static List<WawaFragment> getFragmentList() {
        return fragmentList;
    }

    public static void setFragmentList(List<WawaFragment> fragmentList) {
        SaveCommand.fragmentList = fragmentList;
    }

    private static DataReturn dateReturn;

    /**
     * Lazily creates one shared DataReturn with the context of the first caller; later calls
     * ignore their context. For example, a first call from screen A creates the instance, and a
     * later call from screen B gets that same instance built from A's context. Setting it to null
     * makes the next call build a new one.
     */
    public static DataReturn getDateReturn(Context context) {
        if (dateReturn == null) {
            dateReturn = new DataReturn(context);
        }
        return dateReturn;
    }

    public static void setDateReturn(DataReturn dateReturn) {
        SaveCommand.dateReturn = dateReturn;
    }

    /**
     * title, titleId and typeUrl are set independently; nothing here checks that the three arrays
     * have the same length or order.
     */
    private static String[] title;

    public static String[] getTitle() {
        return title;
    }

    public static void setTitle(String[] title) {
        SaveCommand.title = title;
    }

    private static long[] titleId;

    public static long[] getTitleId() {
        return titleId;
    }

    public static void setTitleId(long[] titleId) {
        SaveCommand.titleId = titleId;
    }

    private static String[] typeUrl;

    public static String[] getTypeUrl() {
        return typeUrl;
    }

    public static void setTypeUrl(String[] typeUrl) {
        SaveCommand.typeUrl = typeUrl;
    }


    /**
     * Equipment lists cached per type name, filled by setTypeEquipment and emptied by clearData.
     */
    private static HashMap<String, List<WawaEquipmentCommand>> typeEquipment = new HashMap<>();


    /**
     * Returns null both for an unknown name and for a name stored with a null list.
     */
    public static List<WawaEquipmentCommand> getTypeEquipment(String name) {
        if (typeEquipment.containsKey(name)) {
            return typeEquipment.get(name);
        }
        return null;
    }

    /**
     * Both branches end with typeName mapped to the new list; removing first gives the same result
     * as a single put. A null list is stored as a value, so getTypeEquipment then returns null for
     * that name.
     */
    public static void setTypeEquipment(String typeName, List<WawaEquipmentCommand> equipmentCommands) {
        if (typeEquipment.containsKey(typeName)) {
            typeEquipment.remove(typeName);
            typeEquipment.put(typeName, equipmentCommands);
        } else {
            typeEquipment.put(typeName, equipmentCommands);
        }
    }


    /**
     * Empties only the per-type equipment map; every other cached field, including the express map
     * and the current machine, keeps its value.
     */
    public static void clearData() {
        if (typeEquipment != null) {
            typeEquipment.clear();
        }
    }

    private static List<WawaUserFriendsCommand> friendsCommandList;

    public static List<WawaUserFriendsCommand> getFriendsCommandList() {
        return friendsCommandList;
    }

    public static void setFriendsCommandList(List<WawaUserFriendsCommand> friendsCommandList) {
        SaveCommand.friendsCommandList = friendsCommandList;
    }

    private static WawaUserCommand wawaUserCommand;

    public static WawaUserCommand getWawaUserCommand() {
        return wawaUserCommand;
    }

    public static void setWawaUserCommand(WawaUserCommand wawaUserCommand) {
        SaveCommand.wawaUserCommand = wawaUserCommand;
    }


    private static WawaResultCommand wawaResultCommand;

    public static WawaResultCommand getWawaResultCommand() {
        return wawaResultCommand;
    }

    public static void setWawaResultCommand(WawaResultCommand wawaResultCommand) {
        SaveCommand.wawaResultCommand = wawaResultCommand;
    }

    private static List<WawaEquipmentCommand> wawaEquipmentCommands;

    public static List<WawaEquipmentCommand> getWawaEquipmentCommands() {
        return wawaEquipmentCommands;
    }

    public static void setWawaEquipmentCommands(List<WawaEquipmentCommand> wawaEquipmentCommands) {
        SaveCommand.wawaEquipmentCommands = wawaEquipmentCommands;
    }


    private static WawaEquipmentCommand nowEquipmentCommand;

    public static WawaEquipmentCommand getNowEquipmentCommand() {
        return nowEquipmentCommand;
    }

    public static void setNowEquipmentCommand(WawaEquipmentCommand nowEquipmentCommand) {
        SaveCommand.nowEquipmentCommand = nowEquipmentCommand;
    }

    /**
     * Unlike the express and per-type maps, this map starts null, so its getter returns null until
     * the setter runs.
     */
    private static HashMap<String, WawaEquipmentCommand> wawaEquipmentCommandHashMap;

    public static HashMap<String, WawaEquipmentCommand> getWawaEquipmentCommandHashMap() {
        return wawaEquipmentCommandHashMap;
    }

    public static void setWawaEquipmentCommandHashMap(HashMap<String, WawaEquipmentCommand> wawaEquipmentCommandHashMap) {
        SaveCommand.wawaEquipmentCommandHashMap = wawaEquipmentCommandHashMap;
    }

    private static List<FeedBackCommand> feedBackCommandCommand;

    public static List<FeedBackCommand> getFeedBackCommandCommand() {
        return feedBackCommandCommand;
    }

    public static void setFeedBackCommandCommand(List<FeedBackCommand> feedBackCommandCommand) {
        SaveCommand.feedBackCommandCommand = feedBackCommandCommand;
    }


    /**
     * Starts as an empty string, so the getter returns null only if null is passed to setBgMusic.
     */
    private static String bgMusic = "";

    public static String getBgMusic() {
        return bgMusic;
    }

    public static void setBgMusic(String bgMusic) {
        SaveCommand.bgMusic = bgMusic;
    }

}
