/*
 * Receives a paged list of rooms during welcome start-up and stores their hall ids in AppState. It
 * also sets the loaded flag that InitRunnable passed in. On failure the flag instead holds whether
 * AppState could load the hall ids it already has.
 */
package com.jalviro.app.activity;

import com.jalviro.qmqzzs.model.ApiResponse;
import com.jalviro.qmqzzs.model.BaseModel;
import com.jalviro.qmqzzs.model.PagedListResult;
import com.jalviro.qmqzzs.model.Room;
import com.jalviro.qmqzzs.session.AppState;
import com.jalviro.app.utils.ApiRequest;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

class ItemListCallback implements ApiRequest.ApiCallback {
	final WelcomeActivity.InitRunnable activity;
	final AtomicBoolean loaded;
	
	ItemListCallback(WelcomeActivity.InitRunnable activity, AtomicBoolean loaded) {
		this.activity = activity;
		this.loaded = loaded;
	}
	
	@Override
	public void onSuccess2(BaseModel responseData) {
		handleItemList((PagedListResult) responseData);
	}
	
	public void handleItemList(PagedListResult items) {
		// The flag is set before the result is checked, so even a null result counts as loaded.
		loaded.set(true);
		
		if (items != null) {
			items.loadItems(Room.class);
			final ArrayList<Room> dataList = items.getDataList();
			final int size = dataList.size();
			final long[] hallIds = new long[size];
			// Ids keep list order: rooms with hid 7 and 9 give {7, 9}.
			for(int i = 0; i < size; i++) {
				hallIds[i] = dataList.get(i).getHid();
			}
			final AppState appState = AppState.getInstance();
			appState.setHallIds2(hallIds);
		}
	}
	
	@Override
	public void onFailure(int errorCode, String errorMessage, ApiResponse response, Throwable throwable) {
		final AppState appState = AppState.getInstance();
		loaded.set(appState.loadHallIds());
	}
}
