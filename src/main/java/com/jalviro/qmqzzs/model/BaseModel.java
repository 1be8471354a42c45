/*
 * Base for JSON-backed models: the JSONObject constructor passes its argument to onResponse, which
 * here only stores it so toJson can return it. Subclasses override onResponse to read their
 * fields, and the loaded, error-message and from-cache flags are plain state set by callers.
 */
package com.jalviro.qmqzzs.model;

import com.jalviro.qmqzzs.callback.JsonCallback;

import org.json.JSONObject;

public abstract class BaseModel extends BaseResult implements JsonCallback, Cloneable{
	
	protected boolean loaded;
	
	protected JSONObject json;

	private String errorMessage;

	private boolean fromCache;
	
	public BaseModel() {
		loaded = false;
		json = new JSONObject();
	}
	
	public BaseModel(JSONObject jsonobject) {
		loaded = false;
		json = new JSONObject();
		// This dispatches to the subclass override, which runs before that subclass's own field
		// initializers.
		onResponse(jsonobject);
	}

	public JSONObject toJson() {
		return json;
	}

	@Override
	public void onResponse(JSONObject jsonobject) {
		json = jsonobject;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean isLoaded(){ return  loaded;}

	/**
	 * True when the answer was replayed from the local cache after the request failed.
	 */
	public void setFromCache(boolean fromCache) {
		this.fromCache = fromCache;
	}

	public boolean isFromCache() {
		return fromCache;
	}
}
