/*
 * Builds the fixed, ordered list of entries shown by RadioAdapter. Each entry has a name and an
 * icon file path with the ASSERT location type.
 */
package meltavik.best.libfacestickercamera.view.radioview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.photoart.lib.resource.BMWBImageRes;
import org.photoart.lib.resource.BMWBRes;

public class RadioItemProvider {
    private Context context;
    List<BMWBImageRes> items = new ArrayList<BMWBImageRes>();

       public RadioItemProvider(Context context) {
        this.context = context;

        // Order sets the positions: radio_16_9 at 0 is the entry CameraRadioView selects first,
        // and RadioAdapter matches layout_line at 3 by name to draw it as a narrow separator.
        items.add(createItem("radio_16_9", "radio/radio_16_9.png"));
        items.add(createItem("radio_4_3", "radio/radio_4_3.png"));
        items.add(createItem("radio_1_1", "radio/radio_1_1.png"));

        items.add(createItem("layout_line", "radio/adjsut_line.png"));

        items.add(createItem("layout1", "radio/border1.png"));
        items.add(createItem("layout2", "radio/border2.png"));
        items.add(createItem("layout3", "radio/border3.png"));
        items.add(createItem("layout4", "radio/border4.png"));
        items.add(createItem("layout5", "radio/border5.png"));
        items.add(createItem("layout6", "radio/border6.png"));
        items.add(createItem("layout7", "radio/border7.png"));
        items.add(createItem("layout8", "radio/border8.png"));
        items.add(createItem("layout9", "radio/border9.png"));
        items.add(createItem("layout10", "radio/border10.png"));
        items.add(createItem("layout11", "radio/border11.png"));
    }

    /**
     * Returns the list itself, not a copy, so changes made through it reach this provider's items.
     */
    public List<BMWBImageRes> getItems() {
        return items;
    }

    /**
     * Every entry shares the provider's context and the ASSERT icon type; only the name and icon
     * path differ.
     */
    private BMWBImageRes createItem(String name, String iconFileName) {
        BMWBImageRes imageRes = new BMWBImageRes();
        imageRes.setContext(context);
        imageRes.setName(name);
        imageRes.setIconType(BMWBRes.LocationType.ASSERT);
        imageRes.setIconFileName(iconFileName);
        return imageRes;
    }
}
