/*
 * Holds a group label's text and its display color. The color is kept both as the integer type
 * from the server and as a parsed Android color value. onResponse maps the type to a color string
 * via UiHelper, and setColor parses that string.
 */
package com.jalviro.qmqzzs.model;

import android.graphics.Color;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.app.utils.UiHelper;

import java.io.Serializable;

import org.json.JSONObject;

public class GroupLabel extends BaseModel implements Serializable {

    private String label;
    /**
     * Packed ARGB integer as produced by Color.parseColor.
     */
    private int colorValue;
    private int colorType;

    public GroupLabel() {
    }

    public GroupLabel(String label, String color, int colorType) {
        setLabel(label);
        setColor(color);
        this.colorType = colorType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setColor(String color) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot read, so callers
        // must pass a valid color such as "#FF0000".
        this.colorValue = Color.parseColor(color);
    }

    @Override
    public void onResponse(JSONObject json) {
        super.onResponse(json);
        label = JsonUtils.getString(json, "label", "");
        // A missing "color" key defaults to type 1, which is then turned into a color string and
        // parsed.
        colorType = JsonUtils.getInt(json, "color", 1);
        setColor(UiHelper.getColorByKey(colorType));

    }


    public String getLabel() {
        return label;
    }

    public int getColorValue() {
        return colorValue;
    }

    public int getColorType() {
        return colorType;
    }
}
