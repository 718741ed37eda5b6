/*
 * Performs blocking HTTP GET requests and turns JSON replies into Gson trees. Each method builds
 * its own RestTemplate with only a Gson converter and the shared timeouts, sends the request and
 * logs the body. getJson with a token wraps the outcome in an ApiResponse, getJsonArray returns
 * the array or null, and getJson without a token returns the object or null. A RestClientException
 * is caught and printed, never passed to the caller.
 */
package com.app.jw.spring;

import com.app.jw.model.ApiResponse;
import com.app.jw.utils.Logs;
import com.google.gson.JsonArray;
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
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

public class SpringControllerGET {
	static String tag = "SpringControllerGET";

	/**
	 * Timeouts in milliseconds, read at each call, so changing them affects every later request
	 * from this class.
	 */
	public static int readTimeout = 10000;
	public static int connectionTimeout = 10000;


	/**
	 * The status holds the response code text on success or on an error status reply; it stays ""
	 * when no reply arrives, for example on a timeout or a refused connection. json is set only on
	 * success.
	 */
	public static ApiResponse getJson(String url, String token) {
		ApiResponse apiResponse = new ApiResponse();
		try {
			// Set the Accept header
			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.setAccept(Collections.singletonList(new MediaType("application", "json")));
			// The token travels as a request header named api_token.
			requestHeaders.add("api_token",token);

			// With Gson as the only converter, a reply that cannot be read as a JsonObject ends in
			// a RestClientException, handled below.
			GsonHttpMessageConverter messageConverter = new GsonHttpMessageConverter();
			List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
			messageConverters.add(messageConverter);
			HttpEntity<HttpHeaders> requestEntity = new HttpEntity<>(requestHeaders);
			HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();

			requestFactory.setReadTimeout(readTimeout);
			requestFactory.setConnectTimeout(connectionTimeout);


			RestTemplate restTemplate = new RestTemplate(requestFactory);
			restTemplate.setMessageConverters(messageConverters);
			// Make the HTTP GET request, marshaling the response to a JsonObject
			ResponseEntity<JsonObject> responseEntity= restTemplate.exchange(url, HttpMethod.GET, requestEntity, JsonObject.class);
			JsonObject result = responseEntity.getBody();
			apiResponse.setStatus(responseEntity.getStatusCode().toString());
			apiResponse.setJson(result);
			// An empty body leaves result null, and is logged as "null".
			Logs.d(tag, String.valueOf(result));
			
		} catch (RestClientException e) {
			e.printStackTrace();
			// HttpStatusCodeException covers replies with an error status; only its code is kept
			// in the result, while the error body is just logged.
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
	
	
	
	/**
	 * Returns the parsed array, or null after any RestClientException, error status replies
	 * included; unlike the token variant of getJson, no status reaches the caller.
	 */
	public static JsonArray getJsonArray(String url, String token, int requestId) {
		
		try {

			// Set the Accept header
			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.setAccept(Collections.singletonList(new MediaType("application", "json")));
			requestHeaders.add("api_token",token);
			GsonHttpMessageConverter messageConverter = new GsonHttpMessageConverter();
			List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
			messageConverters.add(messageConverter);
			HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();

			requestFactory.setReadTimeout(readTimeout);
			requestFactory.setConnectTimeout(connectionTimeout);


			RestTemplate restTemplate = new RestTemplate(requestFactory);
			restTemplate.setMessageConverters(messageConverters);
			
			ResponseEntity<JsonArray> responseEntity;

			// These requests send the token as a form value together with the headers
			if(requestId==19 || requestId==20 || requestId==18){
				MultiValueMap<String, String> mvm = new LinkedMultiValueMap<String,String>();

				mvm.add("api_token", token);
				HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(mvm, requestHeaders);				
				responseEntity = restTemplate.exchange(url, HttpMethod.GET, requestEntity, JsonArray.class);

			} else {
				// Other ids pass a null entity, so neither requestHeaders nor the token is
				// attached to this request.
				responseEntity = restTemplate.exchange(url, HttpMethod.GET, null, JsonArray.class);
			}


			JsonArray body = responseEntity.getBody();
			// An empty body is returned as null, like a failed request.
			Logs.d(tag, String.valueOf(body));
			return body;
		} catch (RestClientException e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Variant with no token and no ApiResponse: returns the body, or null after any
	 * RestClientException, with the error status and body only logged.
	 */
	public static JsonObject getJson(String url) {
		JsonObject result = null;
		try {
			// Set the Accept header
			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.setAccept(Collections.singletonList(new MediaType("application", "json")));
			
			GsonHttpMessageConverter messageConverter = new GsonHttpMessageConverter();
			List<HttpMessageConverter<?>> messageConverters = new ArrayList<HttpMessageConverter<?>>();
			messageConverters.add(messageConverter);
			HttpEntity<HttpHeaders> requestEntity = new HttpEntity<>(requestHeaders);
			HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory();

			requestFactory.setReadTimeout(readTimeout);
			requestFactory.setConnectTimeout(connectionTimeout);


			RestTemplate restTemplate = new RestTemplate(requestFactory);
			restTemplate.setMessageConverters(messageConverters);
			// Make the HTTP GET request, marshaling the response to a JsonObject
			ResponseEntity<JsonObject> responseEntity= restTemplate.exchange(url, HttpMethod.GET, requestEntity, JsonObject.class);
			result = responseEntity.getBody();
			Logs.d(tag, String.valueOf(result));
			
		} catch (RestClientException e) {
			e.printStackTrace();
			if(e instanceof HttpStatusCodeException) {
				HttpStatus status = ((HttpStatusCodeException) e).getStatusCode();
				String errorResponse = ((HttpStatusCodeException) e).getResponseBodyAsString();
				Logs.d(tag, status.toString());
				Logs.d(tag, errorResponse);
			}
					
		}
		
		
		
		return result;
	}
}
