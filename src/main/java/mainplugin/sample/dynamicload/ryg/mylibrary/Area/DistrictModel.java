/*
 * Immutable district name, one per district element read by XmlHandler.
 */
package mainplugin.sample.dynamicload.ryg.mylibrary.Area;

/**
 * 区县：名称
 */
public class DistrictModel {
    private final String name;

    public DistrictModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
