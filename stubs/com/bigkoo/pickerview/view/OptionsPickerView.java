// Stand-in for Android-PickerView's OptionsPickerView: up to three linked wheels (e.g. province,
// city, district). The labels are taken from the lists when setPicker is called.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final WheelView wheel1;
    private final WheelView wheel2;
    private final WheelView wheel3;
    private List<String> labels1 = Collections.emptyList();
    private List<List<String>> labels2;
    private List<List<List<String>>> labels3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        List<WheelView> wheels = buildContent(3, new Runnable() {
            @Override
            public void run() {
                returnData();
            }
        });
        wheel1 = wheels.get(0);
        wheel2 = wheels.get(1);
        wheel3 = wheels.get(2);
        wheel1.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                refreshWheel2();
            }
        });
        wheel2.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                refreshWheel3();
            }
        });
        applyVisibility();
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        labels1 = toLabels(options1Items);
        labels2 = null;
        if (options2Items != null) {
            labels2 = new ArrayList<>();
            for (List<T> l : options2Items) {
                labels2.add(toLabels(l));
            }
        }
        labels3 = null;
        if (options3Items != null) {
            labels3 = new ArrayList<>();
            for (List<List<T>> ll : options3Items) {
                List<List<String>> converted = new ArrayList<>();
                if (ll != null) {
                    for (List<T> l : ll) {
                        converted.add(toLabels(l));
                    }
                }
                labels3.add(converted);
            }
        }
        wheel1.setItems(labels1);
        wheel1.setCurrentItem(0);
        refreshWheel2();
        applyVisibility();
    }

    /** Calls the listener with the current index of each wheel. */
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(),
                    wheel2.getCurrentItem(), wheel3.getCurrentItem(), clickView);
        }
    }

    private void refreshWheel2() {
        int i1 = wheel1.getCurrentItem();
        wheel2.setItems(labels2 != null && i1 < labels2.size() ? labels2.get(i1) : null);
        refreshWheel3();
    }

    private void refreshWheel3() {
        int i1 = wheel1.getCurrentItem();
        int i2 = wheel2.getCurrentItem();
        List<String> items = null;
        if (labels3 != null && i1 < labels3.size() && i2 < labels3.get(i1).size()) {
            items = labels3.get(i1).get(i2);
        }
        wheel3.setItems(items);
    }

    /** In the built-in layout only the wheels that have data are shown. */
    private void applyVisibility() {
        if (mPickerOptions.layoutRes == 0) {
            wheel2.setVisibility(labels2 == null ? WheelView.GONE : WheelView.VISIBLE);
            wheel3.setVisibility(labels3 == null ? WheelView.GONE : WheelView.VISIBLE);
        }
    }

    private static List<String> toLabels(List<?> items) {
        List<String> labels = new ArrayList<>();
        if (items != null) {
            for (Object o : items) {
                labels.add(String.valueOf(o));
            }
        }
        return labels;
    }
}
