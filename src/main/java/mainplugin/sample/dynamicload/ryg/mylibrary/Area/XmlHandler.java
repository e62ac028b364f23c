/*
 * Loads the province, city and district tree once into three static collections shared by the app.
 * A single SAX pass appends provinces to a list in document order and fills the two maps. The
 * parse relies on nesting: each province element opens a fresh city list that the following city
 * elements append to, and each city opens a fresh district list. The instance fields only carry
 * these current lists between startElement calls.
 */
package mainplugin.sample.dynamicload.ryg.mylibrary.Area;

import android.content.Context;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * 省市区数据：SAX 解析 assets/province_data.xml
 * ({@code <province name area_id><city name area_id><district name/>}). Cities are keyed by
 * their province's area_id, districts by their city's area_id.
 */
public class XmlHandler extends DefaultHandler {

    private static final String FILE = "province_data.xml";

    public static List<ProvinceModel> mProvinceDatas = new ArrayList<>();
    public static Map<String, List<CityModel>> mCitisDatasMap = new HashMap<>();
    public static Map<String, List<DistrictModel>> mDistrictDatasMap = new HashMap<>();

    private List<CityModel> cities;
    private List<DistrictModel> districts;

    /** 读入数据；已读入时不再读 */
    public static synchronized void initProvinceDatas(Context context) {
        // An empty list means nothing is loaded yet, so a file with no provinces is read again on
        // each call.
        if (!mProvinceDatas.isEmpty()) {
            return;
        }
        try (InputStream in = context.getAssets().open(FILE)) {
            SAXParserFactory.newInstance().newSAXParser().parse(in, new XmlHandler());
        } catch (Exception e) {
            // Any read or parse failure becomes an unchecked exception; entries added before the
            // failure stay in the static collections.
            throw new IllegalStateException("cannot read assets/" + FILE, e);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = attributes.getValue("name");
        String areaId = attributes.getValue("area_id");
        if ("province".equals(qName)) {
            mProvinceDatas.add(new ProvinceModel(name, areaId));
            cities = new ArrayList<>();
            mCitisDatasMap.put(areaId, cities);
        } else if ("city".equals(qName)) {
            cities.add(new CityModel(name, areaId));
            districts = new ArrayList<>();
            mDistrictDatasMap.put(areaId, districts);
        } else if ("district".equals(qName)) {
            districts.add(new DistrictModel(name));
        }
    }
}
