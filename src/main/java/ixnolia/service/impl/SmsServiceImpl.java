/*
 * Sends SMS through an HTTP gateway that is described entirely by config values read once in the
 * constructor: URL, method, charset, parameter names, credentials, batch flag, time format,
 * expected reply and signature. The sender method builds an ordered parameter map and sends either
 * one request per number or one batched request. Each reply goes to handleResponse, which adds an
 * entry to the shared errors list on failure. The sender method clears that list first, and its
 * size at the end decides the result, so the list reflects only the latest send.
 */
package ixnolia.service.impl;

import grapes.Dates;
import grapes.Grapes;
import grapes.pack.HTTP;
import grapes.pack.JSON;
import grapes.pack.xml.XMLConvert;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.ActionContext;
import ixnolia.service.SmsService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmsServiceImpl implements SmsService {
	private Logger logger = LoggerFactory.getLogger(this.getClass().getName());
	
	private Map<String, Object> config;
	private String timezoneId = null;
	/**
	 * This separator is used as a regex both for split and for replaceAll. A semicolon has no
	 * special meaning in a regex, so it matches literally.
	 */
	private String mobileSeparator = ";";
	
	private String url;
	private String method;
	private String charset;
	private String usernameKey;
	private String usernameValue;
	private String passwordKey;
	private String passwordValue;
	private String mobileKey;
	private String mobileGap;
	private String contentKey;
	private String timeKey;
	private String timeFormat;
	private String returnFormat;
	private String returnKey;
	private String returnValue;
	private String sign;
	
	private boolean smsStatus;
	private boolean mobileBatch;
	
	/**
	 * Each entry pairs the number string with a reason. The sender method clears it at each send and
	 * returns true only while this list is empty.
	 */
	private List<String[]> errors = new ArrayList<String[]>();
	
	public SmsServiceImpl() {
		super();
		this.config = ActionContext.getContext().getConfig();
		// This time zone is used to format the scheduled send time.
		this.timezoneId = ActionContext.getContext().getTimezoneid();
		
		// These config keys must hold Booleans, because they are unboxed during construction.
		this.smsStatus = (Boolean) this.config.get("sms@status");
		this.url = (String) this.config.get("sms.url");
		this.method = (String) this.config.get("sms.method");
		this.charset = (String) this.config.get("sms.charset");
		this.usernameKey = (String) this.config.get("sms.username.key");
		this.usernameValue = (String) this.config.get("sms.username.value");
		this.passwordKey = (String) this.config.get("sms.password.key");
		this.passwordValue = (String) this.config.get("sms.password.value");
		this.mobileBatch = (Boolean) this.config.get("sms.mobile@batch");
		this.mobileKey = (String) this.config.get("sms.mobile.key");
		this.mobileGap = (String) this.config.get("sms.mobile.gap");
		this.contentKey = (String) this.config.get("sms.content.key");
		this.timeKey = (String) this.config.get("sms.time.key");
		this.timeFormat = (String) this.config.get("sms.time.format");
		this.returnFormat = (String) this.config.get("sms.return.format");
		this.returnKey = (String) this.config.get("sms.return.key");
		this.returnValue = (String) this.config.get("sms.return.value");
		this.sign = (String) this.config.get("sms.sign");
	}

	/**
	 * Returns the live list rather than a copy, so the next send clears what a caller holds.
	 */
	public List<String[]> getError() {
		return this.errors;
	}
	
	/**
	 * Any failure before a request is sent stops the method at once with one error entry. After
	 * that, each failed response or exception adds an entry, and true is returned only if none
	 * were added.
	 */
	public boolean sender(String mobiles, String content, long model, boolean addSign) {
		this.errors.clear();
		if (!this.smsStatus) {
			this.logger.error("SMS status is false,please check the config file[ixnolia-config.xml].");
			this.errors.add(new String[]{mobiles, "status: " + this.smsStatus});
			return false;
		}
		
		if (Grapes.isEmpty(this.url)) {
			this.errors.add(new String[]{mobiles, "url:" + this.url});
			return false;
		}
		
		// The signature is put in front of the content, unlike mail, where it is appended.
		if (addSign && Grapes.isNotEmpty(sign)) {
			content = this.sign + content;
		}
		
		try {
			// The send time is sent only when model is positive and a format is configured;
			// otherwise the time key maps to null.
			String time = null;
			if (model > 0 && Grapes.isNotEmpty(this.timeFormat)) {
				time = Dates.parseString(model, this.timeFormat, this.timezoneId);
			}
			// A LinkedHashMap keeps the parameters in insertion order: username, password,
			// content, time, then mobile.
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put(this.usernameKey, this.usernameValue);
			params.put(this.passwordKey, this.passwordValue);
			params.put(this.contentKey, content);
			params.put(this.timeKey, time);
			// Without batch mode, every number split on ";" gets its own request. The request
			// reuses params and replaces only the mobile value, and each failure adds an entry
			// under the whole mobiles string.
			if (!this.mobileBatch) {
				String[] numbers = mobiles.split(this.mobileSeparator);
				for (String mobile : numbers) {
					params.put(this.mobileKey, mobile);
					if ("get".equalsIgnoreCase(this.method)) {
						handleResponse(mobiles, HTTP.get(this.url, params, this.charset));
					} else {
						handleResponse(mobiles, HTTP.post(this.url, params, this.charset));
					}
				}
			} else {
				// In batch mode the separators are swapped for the gateway's own gap when one is
				// configured. For example, "1381;1391" with the gap "," becomes "1381,1391" in a
				// single request.
				if (Grapes.isNotEmpty(this.mobileGap) && !this.mobileGap.equals(this.mobileSeparator)) {
					mobiles = mobiles.replaceAll(this.mobileSeparator, this.mobileGap);
				}
				params.put(this.mobileKey, mobiles);
				if ("get".equalsIgnoreCase(this.method)) {
					handleResponse(mobiles, HTTP.get(this.url, params, this.charset));
				} else {
					handleResponse(mobiles, HTTP.post(this.url, params, this.charset));
				}
			}
		} catch (Exception e) {
			// An exception thrown by one request also skips every number not yet sent in non-batch
			// mode. Only one entry is recorded, with the exception message as the reason.
			this.errors.add(new String[]{mobiles, e.getMessage()});
		}
		
		if (getError().size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sends with the signature enabled.
	 */
	public boolean sender(String mobiles, String content, long model) {
		return sender(mobiles, content, model, true);
	}

	/**
	 * An empty reply is a failure. For the "xml" format, the reply is replaced by the value under
	 * returnKey when one is present, and otherwise the raw text is kept. For the "json" format,
	 * the reply is replaced by the first value read under returnKey. The remaining text must start
	 * with returnValue: if returnValue is "0", a reply of "0,ok" passes and "-1" fails.
	 */
	private void handleResponse(String mobiles, String response) {
		if (Grapes.isEmpty(response)) {
			this.errors.add(new String[]{mobiles, response});
			return;
		}
		
		try {
			if ("xml".equalsIgnoreCase(this.returnFormat)) {
				Map<?, ?> map = new XMLConvert(response).getMap();
				if (map != null && Grapes.isNotEmpty(map.get(this.returnKey))) {
					response = (String) map.get(this.returnKey);
				}
			} else if ("json".equalsIgnoreCase(this.returnFormat)) {
				List<?> json = JSON.readValue(response, this.returnKey);
				if (json != null) {
					// An empty list makes get(0) throw. The catch below turns that into an error
					// entry holding the exception message.
					response = (String) json.get(0);
				}
			}
			
			// The extracted value can itself be empty, and that counts as a failure.
			if (Grapes.isEmpty(response)) {
				this.errors.add(new String[]{mobiles, response});
			} else if (!response.startsWith(this.returnValue)) {
				this.errors.add(new String[]{mobiles, response});
			}
		} catch (Exception e) {
			this.errors.add(new String[]{mobiles, e.getMessage()});
		}
	}
	
}
