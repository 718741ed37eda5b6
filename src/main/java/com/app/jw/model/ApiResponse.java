/*
 * Holds the outcome of one HTTP call: status text, JSON body and a fecha value; the no-argument
 * constructor starts status and fecha as "" and json as null.
 */
package com.app.jw.model;

import com.google.gson.JsonObject;

public class ApiResponse {
	String status;
	String fecha;
	JsonObject json;
	
	public ApiResponse(String status, JsonObject jso) {
		this.status = status;
		json = jso;
	}
	
	public void setFecha(String f) {
		fecha = f;
	}
	
	public String getFecha() {
		return fecha;
	}
	
	
	public ApiResponse() {
		status = "";
		fecha = "";
	}
	
	public void setJson(JsonObject jso) {
		json = jso;
	}
	
	public void setStatus(String st) {
		status = st;
	}

	public JsonObject getJson() {
		return json;
	}
	
	public String getStatus() {
		return status;
	}
}
