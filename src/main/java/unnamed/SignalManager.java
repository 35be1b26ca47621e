/*
 * Keeps one shared map of session values and turns each event into a signal request. Callers store
 * timestamps, ids and session data with putValue. send then reads these values to compute elapsed
 * times, picks the category and extra fields by event type, and adds caller params, the campaign
 * id, the timestamp and the status. It then fills headers from the map and runs a SignalRequest.
 * Values missing from the map are skipped or counted as zero.
 */
package unnamed;

import android.text.TextUtils;

import com.greedygame.android.commons.utilities.Logger;

import java.util.concurrent.ConcurrentHashMap;

public class SignalManager implements SignalSink {
	
	/**
	 * The nested holder creates the instance once, when the class is first used, so every
	 * getInstance call returns the same manager.
	 */
	public static class SingletonHolder {
		public static final SignalManager INSTANCE = new SignalManager();
		
		public static SignalManager getInstance() {
			return INSTANCE;
		}
	}
	
	public synchronized static SignalManager getInstance() {
		return SingletonHolder.getInstance();
	}
	
	/**
	 * Written by putValue and read by send, addParam and addHeader. It is a concurrent map, so
	 * putValue, which is not synchronized, can run while send is reading.
	 */
	public ConcurrentHashMap<SignalKey, SignalValue> signalValues;
	
	public SignalManager() {
		signalValues = new ConcurrentHashMap<>();
	}
	
	@Override
	public synchronized boolean send(EventType eventType, Param... param) {
		// One timestamp is taken at the start and used both for the elapsed times and for the ts
		// parameter, so they agree.
		long timeStamp = System.currentTimeMillis();
		
		if (eventType == null) {
			Logger.d("SignMgr", "Cannot send Signal without a valid signal");
			return false;
		}
		
		Logger.d("SignMgr", "Sending signal: " + eventType.toString());
		
		RequestParams params = new RequestParams();
		SignalCategory signalCategory = null;
		ParamStore paramStore = new ParamStore();
		
		long timeSinceInit = 0;
		
		// An absent timestamp leaves the elapsed time at zero. For example, with INIT_TIMESTAMP
		// stored as 1000 and a send at 4000, time_since_init is 3000; without a stored value it is
		// 0.
		if (signalValues.get(SignalKey.INIT_TIMESTAMP) != null) {
			timeSinceInit = timeStamp - signalValues.get(SignalKey.INIT_TIMESTAMP).asLong();
		}
		
		long timeSinceAvailable = 0;
		if (signalValues.get(SignalKey.CAMPAIGN_AVAILABLE_TIMESTAMP) != null) {
			timeSinceAvailable = timeStamp - signalValues.get(SignalKey.CAMPAIGN_AVAILABLE_TIMESTAMP).asLong();
		}
		long campaignFoundTime = 0;
		// Stored as an absolute time, not a difference. If absent it stays 0, so time_to_download
		// for CAMPAIGN_AVAILABLE equals the whole current time in milliseconds.
		if (signalValues.get(SignalKey.CAMPAIGN_FOUND_TIMESTAMP) != null) {
			campaignFoundTime = signalValues.get(SignalKey.CAMPAIGN_FOUND_TIMESTAMP).asLong();
		}
		
		
		// Event types not listed here leave signalCategory null, and the request is still built
		// and executed.
		switch (eventType) {
			case GG_UNIT_IMPRESSION:
				signalCategory = SignalCategory.CAMPAIGN;
				// Add time since Init
				params.put("time_since_init", timeSinceInit);
				addHeader(paramStore, "last_session_id", SignalKey.PREVIOUS_SESSION_ID);
				break;
			case GG_CLICK:
			case GG_LOADED:
			case GG_FAILED:
			case GG_OPENED:
			case GG_CLOSED:
			case GG_LEFTAPP:
			case GG_PREPARED:
				signalCategory = SignalCategory.CAMPAIGN;
				break;
			case GG_IMPRESSION:
			case UNIT_DOWNLOAD_FAILED:
				signalCategory = SignalCategory.CAMPAIGN;
				break;
			case CAMPAIGN_AVAILABLE:
				signalCategory = SignalCategory.CAMPAIGN;
				// Add time since init
				params.put("time_since_init", timeSinceInit);
				
				// Add time since found
				params.put("time_to_download", timeStamp - campaignFoundTime);
				// Add last session id
				addHeader(paramStore, "last_session_id", SignalKey.PREVIOUS_SESSION_ID);
				break;
			case CAMPAIGN_UNAVAILABLE:
				signalCategory = SignalCategory.CAMPAIGN;
				// Add time since init
				params.put("time_since_init", timeSinceInit);
				
				// Add last session id
				addHeader(paramStore, "last_session_id", SignalKey.PREVIOUS_SESSION_ID);
				break;
			case CAMPAIGN_ERROR:
				signalCategory = SignalCategory.CAMPAIGN;
				// Add time since init
				params.put("time_since_init", timeSinceInit);
				
				// Add last session id
				addHeader(paramStore, "last_session_id", SignalKey.PREVIOUS_SESSION_ID);
				break;
			case UII_INIT:
				signalCategory = SignalCategory.UII;
				params.put("time_since_available", timeSinceAvailable);
				break;
			case UII_LOADED:
				signalCategory = SignalCategory.UII;
				break;
			case UII_OPEN:
				signalCategory = SignalCategory.UII;
				params.put("time_since_available", timeSinceAvailable);
				break;
			case UII_CLOSE:
				signalCategory = SignalCategory.UII;
				break;
			case UII_CLICK:
				signalCategory = SignalCategory.UII;
				params.put("time_since_available", timeSinceAvailable);
				break;
			case UNIT_CLICK:
				signalCategory = SignalCategory.UNIT_CLICK;
				params.put("time_since_available", timeSinceAvailable);
				break;
		}
		
		// Append all the other properties
		if (param != null) {
			for (Param prop : param) {
				if (prop != null && prop.getName() != null && prop.getValue() != null) {
					params.put(prop.getName(), prop.getValue().toString());
				} else {
					Logger.d("SignMgr", "Trying to add null property or null Signal value to RequestParams");
				}
			}
		}
		
		// Add campaign_id only to signals that have campaign
		addParam(params, "campaign_id", SignalKey.CAMPAIGN_ID);
		
		params.put("ts", timeStamp);
		params.put("status", eventType.toString());
		
		// Adding following headers
		// 1. session_id
		// 2. random session id (same as session id)
		// 3. adId
		// 4. ai5
		// 5. game id
		addHeader(paramStore, "session_id", SignalKey.SESSION_ID);
		// The random header carries the same session id value as session_id.
		addHeader(paramStore, "random", SignalKey.SESSION_ID);
		addHeader(paramStore, "advid", SignalKey.ADV_ID);
		addHeader(paramStore, "ai5", SignalKey.AI5);
		addHeader(paramStore, "game_id", SignalKey.GAME_ID);
		
		
		// Create the request
		SignalRequest signalRequest = new SignalRequest(signalCategory, paramStore, params);
		signalRequest.execute();
		Logger.d("SignMgr", "Signal sent");
		return true;
	}
	
	
	/**
	 * Copies the stored value for signalKey into params under name. A null key, a missing value,
	 * an empty name or null params only logs and adds nothing.
	 */
	public void addParam(RequestParams params, String name, SignalKey signalKey) {
		if (signalKey == null) {
			Logger.d("SignMgr", "[ERROR] Passing null property to add to RequestParams");
			return;
		}
		SignalValue signalValue = signalValues.get(signalKey);
		
		if (signalValue == null || TextUtils.isEmpty(name)) {
			Logger.d("SignMgr", "[ERROR] Trying to add empty signal to request params");
			return;
		}
		
		if (params == null) {
			Logger.d("SignMgr", "[ERROR] Passing null RequestParams to add");
			return;
		}
		
		params.put(name, signalValue.toString());
	}
	
	/**
	 * Follows the same rules as addParam, but writes to the header store.
	 */
	public void addHeader(ParamStore headers, String name, SignalKey signalKey) {
		if (signalKey == null) {
			Logger.d("SignMgr", "[ERROR] Passing null property to add to RequestHeaders");
			return;
		}
		SignalValue signalValue = signalValues.get(signalKey);
		
		if (signalValue == null || TextUtils.isEmpty(name)) {
			Logger.d("SignMgr", "Trying to add empty signal to request params");
			return;
		}
		
		if (headers == null) {
			Logger.d("SignMgr", "[ERROR] Passing null RequestHeaders to add");
			return;
		}
		
		headers.put(name, signalValue.toString());
	}
	
	@Override
	public void putValue(SignalKey key, SignalValue value) {
		if (value == null || key == null) {
			Logger.d("SignMgr", "[ERROR] Cannot add null property or value to ValuesMap");
			return;
		}
		Logger.d("SignMgr", "Adding " + key.toString() + " with value " + value.toString());
		signalValues.put(key, value);
	}
	
	public enum SignalKey {
		INIT_TIMESTAMP("init_timestamp"),
		CAMPAIGN_FOUND_TIMESTAMP("campaign_found_timestamp"),
		CAMPAIGN_AVAILABLE_TIMESTAMP("campaign_available_timestamp"),
		CAMPAIGN_ID("campaign_id"),
		SESSION_ID("session_id"),
		PREVIOUS_SESSION_ID("previous_session_id"),
		ADV_ID("adv_id"),
		AI5("ai5"),
		ERROR("error"),
		UNIT_ID("unit_id"),
		GAME_ID("game_id"),
		UII_LOAD_TIMESTAMP("uii_load_timestamp");
	
		public final String value;
		
		SignalKey(String value) {
			this.value = value;
		}
		
		/**
		 * Returns the lower-case name given to the constant, so the logs in putValue show that
		 * name instead of the constant name.
		 */
		@Override
		public String toString() {
			return this.value;
		}
	}
	
}
