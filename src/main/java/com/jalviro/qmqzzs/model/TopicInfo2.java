/*
 * Parses an operations topic after the inherited parsing: its id, subject, summary, a dynamicId,
 * and a list of Image objects from the "imgs" array.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 运营专题内容实体
 *
 */
public class TopicInfo2 extends BaseModel implements Serializable {

	private long id;

	private String subject;

	private String summary;

	private long dynamicId;

	/**
	 * 帖子配图图片地址
	 */
	private ArrayList images = new ArrayList();

	@Override
	public void onResponse(JSONObject json) {
		super.onResponse(json);
		// Missing numeric keys give 0, and missing text gives an empty string.
		id = JsonUtils.getLong(json, "id", 0);
		summary = JsonUtils.getString( json, "summary", "");
		subject = JsonUtils.getString(json, "subject", "");
		dynamicId = JsonUtils.getLong(json, "dynamicId", 0);
		JSONArray imgUrlArray = JsonUtils.getJSONArray(json, "imgs", (JSONArray)null);
		if (imgUrlArray != null) {
			// A missing array leaves images empty. Each element is parsed into an Image, and a
			// failing element is logged and skipped, so 3 entries with one bad entry give 2
			// images.
			int length = imgUrlArray.length();
			for (int i = 0; i < length; i++) {
				try {
					JSONObject imgJSON = imgUrlArray.getJSONObject(i);
					Image image = new Image();
					image.onResponse(imgJSON);
					images.add(image);
				} catch (Exception e) {
					LoggerFactory.getInstance().error("forum_app", "Topic parseJson(...) imgArrayList err|" + e.toString() , e );
				}
			}
		}
	}

	public long getId() {
		return id;
	}

	public ArrayList getImages() {
		return images;
	}

	public String getSummary() {
		return summary;
	}

	public String getSubject() {
		return subject;
	}

}
