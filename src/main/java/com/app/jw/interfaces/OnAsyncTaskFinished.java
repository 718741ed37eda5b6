package com.app.jw.interfaces;

import com.app.jw.model.ApiResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Result callbacks for async tasks; an implementer must supply all four overloads even if it uses
 * only one, and itemType and id identify which request finished.
 */
public interface OnAsyncTaskFinished {
	public void onAsyncTaskFinished(ApiResponse apiResponse, int itemType,
			int id);

	public void onAsyncTaskFinished(String data, int itemType, int id);

	public void onAsyncTaskFinished(JsonArray itemsArray, int itemType, int id);

	public void onAsyncTaskFinished(JsonObject tangramObject, int itemType,
			int id);
}
