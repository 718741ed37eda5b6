/*
 * Sends a form body with POST, PUT or DELETE and collects the outcome in an ApiResponse. The
 * method number picks the verb from HTTP_METHODS; the DELETE path reads the reply as plain text
 * and keeps no JSON, while the others parse a JsonObject. Both paths copy the status code and,
 * when present, the fecha-user-actualizacion header with its outer characters removed. A
 * RestClientException is caught, and an error status reply still sets the status.
 */
package com.app.jw.spring;

import android.util.Log;

import com.app.jw.constants.HTTP_METHOD;
import com.app.jw.model.ApiResponse;
import com.app.jw.utils.Logs;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class SpringControllerPOST {
	static String tag = "SpringControllerPOST";

	/**
	 * Timeouts in milliseconds, read at each call and shared by every request from this class.
	 */
	public static int readTimeout = 10000;
	public static int connectionTimeout = 10000;

	/**
	 * Indexed by the method argument: 0 is POST, 1 is PUT, 2 is DELETE.
	 */
	static HttpMethod[] HTTP_METHODS = {  
		HttpMethod.POST,  
		HttpMethod.PUT, HttpMethod.DELETE
	};


	/**
	 * A method outside 0 to 2 throws ArrayIndexOutOfBoundsException at the lookup, which the
	 * RestClientException handler does not catch.
	 */
	public static ApiResponse post(String url, MultiValueMap<String, Object> mvm, String token, int method, int requestId) {
		ApiResponse apiResponse = new ApiResponse();

		try {
			HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();

			requestFactory.setReadTimeout(readTimeout);
			requestFactory.setConnectTimeout(connectionTimeout);

			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.setAccept(Collections.singletonList(new MediaType("application", "json")));
			// Ids 7 and 4 are sent without the api_token header; every other id sends it.
			if(requestId!=7 && requestId!=4)
				requestHeaders.add("api_token",token);

			HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(mvm, requestHeaders);
			RestTemplate restTemplate = new RestTemplate(requestFactory);

			List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
			// RestTemplate uses the first converter that accepts a type, so the MultiValueMap body
			// is written by the form converter, a String reply is read by the String converter and
			// a JsonObject reply by Gson.
			messageConverters.add(new FormHttpMessageConverter());
			messageConverters.add(new StringHttpMessageConverter());
			messageConverters.add(new GsonHttpMessageConverter());
			restTemplate.setMessageConverters(messageConverters);


			// The DELETE path is taken only when method equals HTTP_METHOD.DELETE, so that
			// constant must match DELETE's index in HTTP_METHODS.
			if(method!=HTTP_METHOD.DELETE) {

				ResponseEntity<JsonObject> responseEntity = restTemplate.exchange(url, HTTP_METHODS[method], requestEntity, JsonObject.class);
				
				String fecha=null;
				try {
					// A missing header leaves fecha null, and the response's date stays ""
					fecha = responseEntity.getHeaders().getFirst("fecha-user-actualizacion");
					
					// The value loses its first and last character, so a quoted abc becomes abc;
					// an empty or one-character value makes substring throw, the catch swallows it
					// and fecha stays "".
					if(fecha!=null)
						apiResponse.setFecha(fecha.substring(1, fecha.length()-1));
					
				} catch (Exception e) { e.printStackTrace();}

				// Status and body are set outside the inner try, so a bad header never loses them.
				apiResponse.setStatus(responseEntity.getStatusCode().toString());
				apiResponse.setJson(responseEntity.getBody());
				
				Logs.d(tag, "Status " + responseEntity.getStatusCode());
				Logs.d(tag, "Fecha " + apiResponse.getFecha());

				// An empty body is logged as "null".
				Log.d(tag, "Json Result: " +responseEntity.getBody());
			}
			else {
				// The DELETE reply is read as text and only logged; json stays null in the result.
				ResponseEntity<String> responseEntity = restTemplate.exchange(url, HTTP_METHODS[method], requestEntity, String.class);
				
				String fecha=null;
				try {
					fecha = responseEntity.getHeaders().getFirst("fecha-user-actualizacion");
					apiResponse.setStatus(responseEntity.getStatusCode().toString());
					if(fecha!=null)
						apiResponse.setFecha(fecha.substring(1, fecha.length()-1));
				} catch (Exception e) { e.printStackTrace();}
				
				Logs.d(tag, "Status " + responseEntity.getStatusCode());
				Logs.d(tag, "Fecha " + apiResponse.getFecha());

				Log.d(tag, "Json Result: " +responseEntity.getBody());
			}
		} catch (RestClientException e) {
			e.printStackTrace();
			// Error status replies set the status to their code and the body is only logged; other
			// failures, such as timeouts, leave status "" and json null.
			if(e instanceof HttpStatusCodeException) {
				HttpStatus status = ((HttpStatusCodeException) e).getStatusCode();
				String errorResponse = ((HttpStatusCodeException) e).getResponseBodyAsString();
				apiResponse.setStatus(status.toString());
				Logs.d(tag, status.toString());
				Logs.d(tag, errorResponse);
			}

		}
		return apiResponse;
	}
}
