/*
 * Reads an upload response whose numeric "type" selects, through MediaType.fromCode, which one of
 * three arrays is parsed. Pictures become Image objects, and the raw "imgurl" array text is also
 * kept. Audio and video entries are reduced to their "url" strings by parseUrls. Types that match
 * none of the three cases leave every list untouched.
 */
package com.jalviro.qmqzzs.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.enums.MediaType;

public class UploadResult extends BaseModel {

    private ArrayList pictures = new ArrayList();
    private ArrayList audios = new ArrayList();
    private ArrayList videos = new ArrayList();
    /**
     * Text of the "imgurl" array as received. It stays null unless a picture response carried that
     * array.
     */
    private String imgJson;
    private int type;

    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void onResponse(JSONObject json) {
        type = JsonUtils.getInt(json, "type", 0);
        MediaType mediaType = MediaType.fromCode(type);
        switch (mediaType) {
            case PIC:
                JSONArray imgData = JsonUtils.getJSONArray(json, "imgurl", (JSONArray) null);
                if (imgData != null) {
                    // Saved before the elements are parsed, so it includes elements that later
                    // fail to parse.
                    imgJson = imgData.toString();
                    int length = imgData.length();
                    for (int i = 0; i < length; i++) {
                        try {
                            JSONObject item = imgData.getJSONObject(i);
                            Image image = new Image();
                            image.onResponse(item);
                            // Unlike parseUrls, this path does not clear the picture list first,
                            // so parsing again appends.
                            this.pictures.add(image);
                        } catch (Exception e) {
                            LoggerFactory.getInstance().error("forum_app", "UploadResult parseJson(...) imgurl err|" + e.toString(), e);
                        }
                    }
                }
                break;
            case AUDIO:
                JSONArray audioData = JsonUtils.getJSONArray(json, "audiourl", (JSONArray) null);
                parseUrls(audioData, audios);
                break;
            case VIDEO:
                JSONArray videoData = JsonUtils.getJSONArray(json, "vediourl", (JSONArray) null);
                parseUrls(videoData, this.videos);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the target list first, but only when an array is present, and then adds each
     * element's "url" string. An element without that key is added with the empty-string default.
     * A failing element is logged and skipped.
     */
    private void parseUrls(JSONArray data, ArrayList list) {
        if (data != null) {
            list.clear();
            int length = data.length();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject item = data.getJSONObject(i);
                    list.add(JsonUtils.getString(item, "url", ""));
                } catch (Exception e) {
                    LoggerFactory.getInstance().error("forum_app", "UploadResult parseJson(...) imgurl err|" + e.toString(), e);
                }
            }
        }
    }

    /**
     * 获取图片上传结果的JSON
     *
     * @return JSON字符串
     */
    public String getImgJson() {
        return imgJson;
    }

    /**
     * 获取上传媒体类型
     *
     * @return 类型
     */
    public int getType() {
        return type;
    }

    public ArrayList getPictures() {
        return pictures;
    }

    public ArrayList getAudios() {
        return audios;
    }
}
