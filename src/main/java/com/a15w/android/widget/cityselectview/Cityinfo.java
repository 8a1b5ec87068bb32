package com.a15w.android.widget.cityselectview;

/**
 * One place of the area data (area.json / the areas request): its id and name. The "province"
 * list holds the provinces; the "city" map lists each province's cities under the province id,
 * and the "county" map each city's counties under the city id.
 */
public class Cityinfo {

    private String id;
    private String city_name;

    public String getId() {
        return id;
    }

    public String getCity_name() {
        return city_name;
    }
}
