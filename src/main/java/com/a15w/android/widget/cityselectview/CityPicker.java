/*
 * Keeps three NumberPicker wheels in a cascade. setData fills the province wheel and then calls
 * fillCities, which fills the city wheel from the selected province and calls fillCounties for the
 * county wheel. Each wheel's change listener reruns the same chain from the level that moved, and
 * each refill resets its wheel to the first entry. The shown city and county lists are kept so
 * that the getters can map a wheel index back to a place.
 */
package com.a15w.android.widget.cityselectview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Three wheels side by side: province, city and county. Turning a wheel refills the wheels to its
 * right with the places under the chosen one (from the maps given to setData, keyed by the
 * parent's id). The getters give the chosen names.
 */
public class CityPicker extends LinearLayout {

    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private final NumberPicker countyPicker;

    private List<Cityinfo> provinces = new ArrayList<Cityinfo>();
    private HashMap<String, List<Cityinfo>> cities = new HashMap<String, List<Cityinfo>>();
    private HashMap<String, List<Cityinfo>> counties = new HashMap<String, List<Cityinfo>>();
    /**
     * The lists currently on the city and county wheels. The getters and fillCounties index into
     * them.
     */
    private List<Cityinfo> shownCities = new ArrayList<Cityinfo>();
    private List<Cityinfo> shownCounties = new ArrayList<Cityinfo>();

    public CityPicker(Context context) {
        this(context, null);
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        provincePicker = newPicker(context);
        cityPicker = newPicker(context);
        countyPicker = newPicker(context);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities();
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCounties();
            }
        });
    }

    private NumberPicker newPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        // Stops the wheel's inner text field from getting focus.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The wheels stop at their ends rather than wrapping round.
        picker.setWrapSelectorWheel(false);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    public void setData(List<Cityinfo> provinces, HashMap<String, List<Cityinfo>> cities,
                        HashMap<String, List<Cityinfo>> counties) {
        // Null inputs become empty collections, so the fill methods never see null.
        this.provinces = provinces != null ? provinces : new ArrayList<Cityinfo>();
        this.cities = cities != null ? cities : new HashMap<String, List<Cityinfo>>();
        this.counties = counties != null ? counties : new HashMap<String, List<Cityinfo>>();
        fill(provincePicker, this.provinces);
        fillCities();
    }

    private void fillCities() {
        Cityinfo province = selected(provincePicker, provinces);
        // A province with no entry in the city map yields an empty city wheel.
        List<Cityinfo> list = province == null ? null : cities.get(province.getId());
        shownCities = list != null ? list : new ArrayList<Cityinfo>();
        fill(cityPicker, shownCities);
        fillCounties();
    }

    private void fillCounties() {
        Cityinfo city = selected(cityPicker, shownCities);
        List<Cityinfo> list = city == null ? null : counties.get(city.getId());
        shownCounties = list != null ? list : new ArrayList<Cityinfo>();
        fill(countyPicker, shownCounties);
    }

    private static void fill(NumberPicker picker, List<Cityinfo> places) {
        // The old names must go before the range shrinks, or NumberPicker rejects the range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        if (places.isEmpty()) {
            picker.setMaxValue(0);
            // With no places, the wheel holds one blank slot with range 0..0. selected then finds
            // index 0 out of range of the empty list and returns null.
            picker.setDisplayedValues(new String[]{""});
        } else {
            String[] names = new String[places.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = places.get(i).getCity_name() == null ? "" : places.get(i).getCity_name();
            }
            // The range is set while no names are shown, and then names that match it exactly are
            // added. For example, 3 places give range 0..2 and three names.
            picker.setMaxValue(names.length - 1);
            picker.setDisplayedValues(names);
        }
        // Each refill returns the wheel to its first place, so turning to a province always shows
        // its first city and that city's counties.
        picker.setValue(0);
    }

    private static Cityinfo selected(NumberPicker picker, List<Cityinfo> places) {
        int index = picker.getValue();
        // Guards against the wheel pointing past the list, such as the blank slot of an empty
        // list.
        return index >= 0 && index < places.size() ? places.get(index) : null;
    }

    private static String name(Cityinfo place) {
        // A missing place or name becomes "", so the getters never return null.
        return place == null || place.getCity_name() == null ? "" : place.getCity_name();
    }

    public String getProvince() {
        return name(selected(provincePicker, provinces));
    }

    public String getCity() {
        return name(selected(cityPicker, shownCities));
    }

    public String getCountry() {
        return name(selected(countyPicker, shownCounties));
    }

    /** Province, city and county names run together, as the address screens show them. */
    public String getCity_string() {
        // Plain concatenation with no separator, so unset levels add nothing.
        return getProvince() + getCity() + getCountry();
    }
}
