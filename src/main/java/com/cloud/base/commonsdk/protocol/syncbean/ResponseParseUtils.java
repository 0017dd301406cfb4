/*
 * Turns the JSON text of a sync response into one of the response beans and returns it as a
 * SyncResponse. Each parse method builds a new Gson and reads the text into its bean type. When
 * the result is not null, the method stores the original text in the bean through
 * setResponseContent, so callers can read it again. The methods differ in the bean they build, the
 * log flag that gates their debug output, and whether they catch a parse error. getSsoid
 * separately pulls the userId string out of a JSON object.
 */
package com.cloud.base.commonsdk.protocol.syncbean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import f5.SyncResponse;

import h4.AppLogger;

public class ResponseParseUtils {
	
	private final static String TAG = "ResponseParseUtils";
	
	/**
	 * Returns null when the text has no userId key or cannot be read as a JSON object. A userId
	 * that is not a primitive throws inside the try block and is logged, so it also gives null.
	 */
	public static String getSsoid(String content) {
		String ssoid = null;
		JsonParser parser = new JsonParser();
		try {
			JsonObject object = parser.parse(content).getAsJsonObject();
			if (object.has("userId")) {
				JsonPrimitive primitive = object.getAsJsonPrimitive("userId");
				ssoid = primitive.getAsString();
			}
			
		} catch (Exception e) {
			AppLogger.error(TAG, "ResponseParseUtils getSsoid error=" + e);
		}
		return ssoid;
	}
	


	
	public static SyncResponse parse(String content) {
		if (AppLogger.contentLogEnabled) {
			AppLogger.debug(TAG, "parse() content = " + content);
		}
		
		Gson gson = new Gson();
		ResponseBean response = null;
		Type type =  new TypeToken<ResponseBean>() {
		}.getType();
		
		// Gson returns null for empty input, which the null check below handles. Malformed JSON
		// throws out of this method, because nothing here catches it.
		response = gson.fromJson(content, type);
		
		if (response != null) {
			if(AppLogger.verboseLogEnabled){	
				AppLogger.debug(TAG, "ResponseParseUtils setResponseContent.");
			}
			// Keeps the raw text so that callers can reach it through getResponseContent.
			response.setResponseContent(content);
		}
		
		return response;
	}

	public static SyncResponse parseGallery(String content) {
		if (AppLogger.contentLogEnabled) {
			AppLogger.debug(TAG, "parseGallery() content = " + content);
		}

		Gson gson = new Gson();
		GalleryResponseBean response = null;
		Type type = new TypeToken<GalleryResponseBean>() {
		}.getType();

		// Unlike the other parse methods, this one catches parse errors: malformed content is
		// logged and null is returned instead of an exception.
		try {
			response = gson.fromJson(content, type);
		} catch (Exception e) {
			AppLogger.error(TAG, e.getMessage());
		}

		if (response != null) {
			if (AppLogger.verboseLogEnabled) {
				AppLogger.debug(TAG, "ResponseParseUtils setResponseContent.");
			}
			response.setResponseContent(content);
		}

		return response;
	}

	public static SyncResponse parsePrivateSafe(String content) {

		if (AppLogger.verboseLogEnabled) {
			AppLogger.debug(TAG, "parsePrivateSafe() content = " + content);
		}

		Gson gson = new Gson();
		PrivateSafeResponseBean response = null;
		Type type = new TypeToken<PrivateSafeResponseBean>() {
		}.getType();

		// Not caught, so malformed JSON throws to the caller.
		response = gson.fromJson(content, type);

		if (response != null) {
			if (AppLogger.verboseLogEnabled) {
				AppLogger.debug(TAG, "ResponseParseUtils setResponseContent.");
			}
			response.setResponseContent(content);
			// responses without a data object are valid, so only log its fields when present
			if (response.getData() != null) {
				AppLogger.error(TAG,"responseBean code= " +response.getErrCode()+"\n data code"+
						response.getData().getErrCode()+"\n data getAnchorTime" + response.getData().getAnchorTime());
			}
		}

		return response;
	}



	    /**
	     * Builds a GalleryResponseBean with the same steps as parseGallery, but has no try block,
	     * so malformed JSON throws to the caller.
	     */
	    public static SyncResponse parseHasNew(String content) {
        if(AppLogger.verboseLogEnabled){	
          AppLogger.debug(TAG, "parseGallery() content = " + content);
        }
            
            Gson gson = new Gson();
            GalleryResponseBean response = null;
            Type type =  new TypeToken<GalleryResponseBean>() {
            }.getType();
            
            response = gson.fromJson(content, type);
            
            if (response != null) {
              if(AppLogger.verboseLogEnabled){	
                AppLogger.debug(TAG, "ResponseParseUtils setResponseContent.");
              }
                response.setResponseContent(content);
            }
            
            return response;
        }

    /**
     * Builds a ResponseBeanNew, whose success code is 100000 rather than 0. After a non-null parse
     * it always logs the code and anchor at error level.
     */
    public static SyncResponse parseNewData(String content) {
		if(AppLogger.verboseLogEnabled){	
			AppLogger.debug(TAG, "parsePrivateSafe() content = " + content);
		}

		Gson gson = new Gson();
		ResponseBeanNew response = null;
		Type type = new TypeToken<ResponseBeanNew>() {
		}.getType();

		response = gson.fromJson(content, type);

		if (response != null) {
			if(AppLogger.verboseLogEnabled){	
				AppLogger.debug(TAG, "ResponseParseUtils setResponseContent.");
			}
			response.setResponseContent(content);
			AppLogger.error(TAG,"responseBean code= " +response.getErrCode()+"\n data code"+
					response.getErrCode()+"\n data getAnchorTime" + response.getAnchorTime());
		}

		return response;
	}
}
