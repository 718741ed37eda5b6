package com.app.jw.interfaces;

import com.app.jw.model.ApiResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Result callbacks for async tasks; an implementer must supply all four overloads even if it uses
 * only one; id is the request id and from the last value the caller passed to the task.
 */
public interface OnAsyncTaskFinished {
	public void onAsyncTaskFinished(ApiResponse apiResponse, int id,
			int from);

	public void onAsyncTaskFinished(String data, int id, int from);

	public void onAsyncTaskFinished(JsonArray itemsArray, int id, int from);

	public void onAsyncTaskFinished(JsonObject json, int id,
			int from);
}
