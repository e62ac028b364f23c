/*
 * Immutable province record; XmlHandler builds one per province element, and its area_id keys the
 * province's city list.
 */
package mainplugin.sample.dynamicload.ryg.mylibrary.Area;

/**
 * 省：名称与行政区划代码
 */
public class ProvinceModel {
    private final String name;
    private final String area_id;

    public ProvinceModel(String name, String area_id) {
        this.name = name;
        this.area_id = area_id;
    }

    public String getName() {
        return name;
    }

    public String getArea_id() {
        return area_id;
    }
}
