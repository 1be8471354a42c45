/*
 * Turns the "labels" array of a response into GroupLabel objects, one per element, kept in the
 * list that getLabelList returns.
 */
package com.jalviro.qmqzzs.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

public class ListLabelResult extends BaseModel implements Serializable {

	private List labelList = new ArrayList();

	@Override
	public void onResponse(JSONObject json) {
		super.onResponse(json);

		JSONArray labelJsonArray = JsonUtils.getJSONArray(json, "labels",
				(JSONArray) null);

		if (labelJsonArray != null) {
			for (int i = 0, len = labelJsonArray.length(); i < len; i++) {
				try {
					GroupLabel groupLabel = new GroupLabel();
					// Each element is taken through toString, so a number such as 5 becomes the
					// label "5"; a failing element is logged and skipped.
					groupLabel.setLabel(labelJsonArray.get(i).toString());
					labelList.add(groupLabel);
				} catch (Exception e) {
					LoggerFactory.getInstance().error("forum_app",
							"ListLabelResult labelList err", e);
				}
			}
		}

	}

	public List getLabelList() {
		return labelList;
	}

}
