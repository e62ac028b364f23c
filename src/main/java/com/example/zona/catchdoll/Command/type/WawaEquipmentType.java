package com.example.zona.catchdoll.Command.type;

/**
 * One machine category: id (its decimal string keys the category's machines), name, icon url,
 * home: 1 = shown on the home tab, -1 = no data yet.
 */
public class WawaEquipmentType {

    private long id;
    private String name;
    private String url;
    private int home;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getHome() {
        return home;
    }
}
