/*
 * Application configuration read from one JSON response: forum type lists and name/id maps, icon
 * and face lookups, login and role-access settings, credit rules, game icons, servers and tags.
 * onResponse runs each private parser on one key. Each parser ignores a missing array, clears its
 * main target first (creditRules is never cleared) and skips any element that throws, printing its
 * stack trace. All containers are created in the constructor, so the getters hand out live mutable
 * collections that later onResponse calls refill.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.app.utils.JsonUtils;
import com.jalviro.app.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基础配置信息
 */
public class ForumConfig extends BaseModel implements Serializable {
    
	/**
	 * Maps gameId to icon URL and is read by getGameIconUrl.
	 */
	private Map gameIconMap;
	
	private ArrayList readonlyTypes;
	
	private ArrayList writeableTypes;
	
	/**
	 * Maps name to id, built from the static array only.
	 */
	private Map staticTypeMap;
	
	/**
	 * Maps name to id from writeable, readonly and, merged last, static entries. It is never
	 * cleared, so names from an earlier load remain.
	 */
	private Map businessTypeMap;
	
	/**
	 * Maps id to name for writeable and readonly entries only, never static ones, and is also
	 * never cleared.
	 */
	private Map reverseTypeMap;
	
	/**
	 * Maps an integer type to an icon URL.
	 */
	private Map iconByType;
	
	private ArrayList creditRules;
	
    /**
     * Maps a face code to its URL.
     */
    private Map faceMap;
    
    private LoginConfig loginConfig;
    
    private String faceVersion;
    
    private String mobileExp;
    
    private RoleAccess roleAccess;
    
    /**
     * Holds EmojiInfo entries keyed by their id.
     */
    private Map tagList;
    
    /**
     * Holds ServerInfo entries that have a non-empty id.
     */
    private List serverList;

    public ForumConfig() {
        readonlyTypes = new ArrayList();
        writeableTypes = new ArrayList();
        // Tree maps keep their keys sorted, so iterating the type and face maps follows key order.
        businessTypeMap = new TreeMap();
        reverseTypeMap = new TreeMap();
        staticTypeMap = new TreeMap();
        iconByType = new HashMap();
        faceMap = new TreeMap();
        creditRules = new ArrayList();
        loginConfig = new LoginConfig();
        // The default pattern accepts 11 digits whose first two digits are 11 through 19, for
        // example 13000000000.
        mobileExp = "^((11)|(12)|(13)|(14)|(15)|(16)|(17)|(18)|(19))\\d{9}$";
        gameIconMap = new HashMap();
        roleAccess = new RoleAccess();
        serverList = new ArrayList();
        tagList = new HashMap();
    }
    
    private void parseFaceList(JSONArray jsonarray) {
        if(jsonarray != null) {
            faceMap.clear();
            
            for(int i = 0, size = jsonarray.length(); i < size; i++){
            	try {
	                // The CodeUrl constructor fills code and url through onResponse. A repeated
	                // code keeps the last URL.
	                CodeUrl codeUrl = new CodeUrl(jsonarray.getJSONObject(i));
	                faceMap.put(codeUrl.getCode(), codeUrl.getUrl());
            	} catch(Exception e) { e.printStackTrace(); }
            }
        }
    }
    
    /**
     * Besides filling type_list, each entry is written into both type maps. A repeated name or id
     * overwrites the earlier mapping, so readonly, which is parsed after writeable, wins.
     */
    private void parseTypeList(JSONArray jsonarray, ArrayList type_list) {
        if(jsonarray != null) {
            type_list.clear();
            for(int i = 0, size = jsonarray.length(); i < size; i++){
	            try {
	                JSONObject json = jsonarray.getJSONObject(i);
	                ForumInfo forumInfo = new ForumInfo();
	                forumInfo.onResponse(json);
	                type_list.add(forumInfo);
	                businessTypeMap.put(forumInfo.getName(), forumInfo.getId());
	                reverseTypeMap.put(forumInfo.getId(), forumInfo.getName());
	            } catch(Exception e) { e.printStackTrace(); }
            }
        }
    }
    
    private void parseServerList(JSONArray jsonarray, List server_list) {
        if(jsonarray != null) {
            server_list.clear();
            for(int i = 0, size = jsonarray.length(); i < size; i++){
            	try {
		            JSONObject json = jsonarray.getJSONObject(i);
		            ServerInfo serverInfo = new ServerInfo();
		            serverInfo.onResponse(json);
		            // Entries without an id are dropped.
		            if(!StringUtils.isEmpty(serverInfo.getId())) {
		            	server_list.add(serverInfo);
		            }
            	} catch(Exception e) { e.printStackTrace(); }
            }
        }
    }
    
    private void parseTagList(JSONArray jsonarray, Map tag_list) {
    	 if(jsonarray != null) {
             tag_list.clear();
             for(int i = 0, size = jsonarray.length(); i < size; i++){
	            try {
	                JSONObject json = jsonarray.getJSONObject(i);
	                EmojiInfo emojiInfo = new EmojiInfo();
	                emojiInfo.onResponse(json);
	                // A repeated id keeps the last entry.
	                tag_list.put(emojiInfo.getId(), emojiInfo);
	            } catch(Exception e) { e.printStackTrace(); }
             }
         }
    }
    
    private void parseGameIcons(JSONArray jsonarray) {
    	 if(jsonarray != null) {
    		 gameIconMap.clear();
             for(int i = 0, size = jsonarray.length(); i < size; i++){
	            try {
	                JSONObject json = jsonarray.getJSONObject(i);
	                // org.json getString throws when a key is missing, so that element is skipped.
	                gameIconMap.put(json.getString("gameId"), json.getString("iconUrl"));
	            } catch(Exception e) { e.printStackTrace(); }
             }
         }
    }
    
    private void parseTypeMap(JSONArray jsonarray, Map type_map) {
        if(jsonarray != null) {
            type_map.clear();

            for(int i = 0, size = jsonarray.length(); i < size; i++) {
                try {
                    JSONObject json = jsonarray.getJSONObject(i);
                    ForumInfo forumInfo = new ForumInfo();
                    forumInfo.onResponse(json);
                    type_map.put(forumInfo.getName(), forumInfo.getId());
                } catch(Exception e) {
                	e.printStackTrace();
                }
            }
        }
    }
    
    private void parseIconList(JSONArray jsonarray) {
        if(jsonarray != null){
            iconByType.clear();
            for(int i = 0, size = jsonarray.length(); i < size; i++){
            	try {
	                JSONObject json = jsonarray.getJSONObject(i);
	                // getInt throws for a missing or non-numeric type, which skips the element.
	                iconByType.put(json.getInt("type"), json.getString("url"));
            	} catch(Exception e) { e.printStackTrace(); }
            }
        }
    }
    
    /**
     * creditRules is never cleared here, so each onResponse call appends every rule again.
     */
    private void parseCreditRules(JSONArray jsonarray) {
        if(jsonarray != null) {
            for(int i = 0, size = jsonarray.length(); i < size; i++) {
            	try {
	                JSONObject json = jsonarray.getJSONObject(i);
	                CreditRule creditRule = new CreditRule();
	                creditRule.onResponse(json);
	                creditRules.add(creditRule);
            	} catch(Exception e) { e.printStackTrace(); }
            }
        }
    }
    
    public String getGameIconUrl(String gameid) { 
    	String icon_url = (String)gameIconMap.get(gameid);
    	// An unknown gameId yields an empty string instead of null.
    	return icon_url == null ? "" : icon_url;
    }
    
    @Override
    public JSONObject toJson() {
        return null;
    }

    @Override
    public void onResponse(JSONObject json) {
    	// When businessTypeList is absent, all type lists and maps keep their previous contents.
    	JSONObject jsonobject = JsonUtils.getJSONObject(json, "businessTypeList", (JSONObject)null);
    	if(jsonobject != null) {
    		parseTypeList(JsonUtils.getJSONArray(jsonobject, "writeable", (JSONArray)null), writeableTypes);
            parseTypeList(JsonUtils.getJSONArray(jsonobject, "readonly", (JSONArray)null), readonlyTypes);
            parseTypeMap(JsonUtils.getJSONArray(jsonobject, "static", (JSONArray)null), staticTypeMap);
            // putAll runs last, so a static name replaces the id that a writeable or readonly
            // entry gave it.
            businessTypeMap.putAll(staticTypeMap);
    	}
        parseIconList(JsonUtils.getJSONArray(json, "iconList", (JSONArray)null));
        parseFaceList(JsonUtils.getJSONArray(json, "faceList", (JSONArray)null));
        // A missing controller object passes null, which LoginConfig ignores, so its defaults
        // stay.
        loginConfig.onResponse(JsonUtils.getJSONObject(json, "controller", (JSONObject)null));
        faceVersion = JsonUtils.getString(json, "faceVersion", "");
        // A missing key replaces the default pattern with an empty string.
        mobileExp = JsonUtils.getString(json, "mobileExp", "");
        parseCreditRules(JsonUtils.getJSONArray(json, "creditDesc", (JSONArray)null));
        parseGameIcons(JsonUtils.getJSONArray(json, "gameIcon", (JSONArray)null));
        // On null, RoleAccess likewise keeps its defaults.
        roleAccess.onResponse(JsonUtils.getJSONObject(json, "gameRoleAccess", (JSONObject)null));
        parseServerList(JsonUtils.getJSONArray(json, "serverList", (JSONArray)null), serverList);
        parseTagList(JsonUtils.getJSONArray(json, "tagsList", (JSONArray)null), tagList);
    }

	public ArrayList getReadonlyTypes() {
		return readonlyTypes;
	}

	public ArrayList getWriteableTypes() {
		return writeableTypes;
	}

	public Map getTypeMap() {
		return businessTypeMap;
	}
	
	public Map getReverseTypeMap() {
		return reverseTypeMap;
	}
	
	public Map getStaticTypeMap() {
		return staticTypeMap;
	}

	public Map getIconByType() {
		return iconByType;
	}

	public Map getFaceMap() {
		return faceMap;
	}

	public ArrayList getCreditRules() {
		return creditRules;
	}

	public LoginConfig getLoginConfig() {
		return loginConfig;
	}

	public String getMobileExp() {
		return mobileExp;
	}

	public RoleAccess getRoleAccess() {
		return roleAccess;
	}
	
	public List getServerList() {
		return serverList;
	}

	public Map getTagList() {
		return tagList;
	}
}
