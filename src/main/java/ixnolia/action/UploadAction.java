/*
 * Serves an upload form and accepts its files under the "attach" upload config. add() exposes that
 * config's size limit, converted by Files.getFileSizeUnit, and its pattern to the input view.
 * save() reads the same config and hands the request's files, the "name" values and the login
 * user's id to getAttachment, answering in JSON.
 */
package ixnolia.action;

import grapes.Files;
import grapes.Grapes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.config.bean.Upload;

public class UploadAction extends UserCenter {
	/**
	 * Config key used by both add() and save(), so the form shows the same limits the save
	 * applies.
	 */
	private String configName = "attach";

	public String add() {
		Map<String, Object> upload = new HashMap<String, Object>();
		Upload info = getUploadConfig(configName);
		if (Grapes.isNotEmpty(info)) {
			upload.put("size", Files.getFileSizeUnit(info.getSize()));
			upload.put("pattern", info.getPattern());
		}
		
		setAttribute("upload", upload);
		return "input";
	}

	public String save() {
		Upload info = getUploadConfig(configName);
		if (Grapes.isEmpty(info)) {
			return json(false, this.getMessageValue("global.upload_is_error"));
		}
		
		List files = this.getUploadFiles();
		if (files.isEmpty()) {
			return json(false, this.getMessageValue("global.upload_is_empty"));
		}

		boolean status = false;	
		String message = null;
		// Stays null; getAttachment receives no directory name from this action.
		String dirName = null;
		Map<String, Object> fields = new HashMap<String, Object>();
		if (Grapes.isNotEmpty(this.getLoginUser())) {
			fields.put("userId", this.getLoginUser().getId());
		}
		
		List<Map<String, Object>> json = this.getAttachment(configName, fields, files, this.getParameterValues("name"), dirName);
		// Files were present, so an empty result is reported as a config error rather than an
		// empty upload.
		if (json.isEmpty()) {
			message = this.getMessageValue("global.upload_config_error");
		} else {
			status = true;
			message = this.getMessageValue("global.upload_success");
		}

		return json(status, message, json);
	}

}
