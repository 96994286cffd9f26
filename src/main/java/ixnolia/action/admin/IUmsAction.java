/*
 * Implements private messages between users, stored as Ums records with a sender, a recipient, an
 * optional thread head in topId, an isRead flag and an isDelete flag. Senders create messages
 * through save or reply, and a recipient reading a message through viewJSON or readJSON sets
 * isRead to 1. Deletion is two-sided: isDelete 1 means the recipient removed the message and 2
 * means the sender did. When the second party deletes, delete or clear removes the record through
 * the service, and viewJSON hides a message from whichever side has marked it.
 */
package ixnolia.action.admin;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.bean.Beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.Action;
import ixnolia.entity.Ums;
import ixnolia.entity.User;
import ixnolia.service.UmsService;

/**
 * 短信
 *
 */
public class IUmsAction extends BaseAdmin {
    private UmsService umsService = (UmsService) FireImpl.getServiceImpl("umsServiceImpl");
    private Ums currentUms;
    
    public String view() {
    	if (Grapes.isEmpty(getParameter("id"))) { 
            addActionError(getMessageValue("global.id_not_empty")); return "error"; 
        }
        currentUms = umsService.get(id);
        if (currentUms == null) { 
            addActionError(getMessageValue("global.data_not_exist")); return "error"; 
        }
        if (!getLoginUser().getId().equals(currentUms.getFromId()) && !getLoginUser().getId().equals(currentUms.getToId())) { 
            addActionError(getMessageValue("global.denied_cross")); return "error"; 
        }
        // A message with no thread head is shown as the head of its own thread; nothing here saves
        // this change.
        if (Grapes.isEmpty(currentUms.getTopId())) { currentUms.setTopId(currentUms.getId()); }
        setAttribute("ums", currentUms);
        // The page gets isReply true only when the sender's id still resolves to a user through
        // userService.
        boolean isReply = false; User toUser = userService.get(currentUms.getFromId());
        if (toUser != null) { isReply = true; }
        setAttribute("isReply", isReply);
        return "view";
    }
    
    public String viewJSON() {
    	// Returns a JSON list with one string map per message that the service finds for the
    	// request parameters plus the login user's id. The status is true whenever an id was
    	// given, even if the list is empty.
    	boolean status = false; String message = null; List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    	if (Grapes.isEmpty(getParameter("id"))) { 
    		message = getMessageValue("global.id_not_empty"); 
    	} else {
    		status = true;
    		Map<String, String> map = this.getParameterMap(false); map.put("userId", this.getLoginUser().getId());
    		List<Ums> umss = umsService.listAll(map); map = null;
    		if (Grapes.isNotEmpty(umss)) {
    			// type records the login user's side of each message: 0 for neither, 1 for
    			// recipient, 2 for sender, with sender winning when both tests match because it
    			// runs second. For example, a message with isDelete 1 is skipped for its recipient
    			// (type 1) but still listed for its sender (type 2).
    			int type = 0;
    			for (Ums ums : umss) {
					type = 0;
					if (this.getLoginUser().getId().equals(ums.getToId())) {
						type = 1;
						// Viewing marks an unread message as read, but only for the recipient, and
						// saves the change at once.
						if (ums.getIsRead().intValue() == 0) { ums.setIsRead(1); umsService.update(ums); }
					}
					if (this.getLoginUser().getId().equals(ums.getFromId())) { type = 2; }
					// messages this user has deleted are left out
					if (type == ums.getIsDelete()) { continue; }
					map = new HashMap<String, String>();
					map.put("id", ums.getId());
					map.put("fromId", ums.getFromId());
					map.put("fromName", ums.getFromName());
					map.put("toId", ums.getToId());
					map.put("toName", ums.getToName());
					map.put("topId", ums.getTopId());
					map.put("subject", ums.getSubject());
					map.put("content", ums.getContent());
					map.put("url", ums.getUrl());
                    map.put("time", ums.getTime() + "");
                    // time holds the raw millisecond value as a string, while date holds the same
                    // moment formatted by Dates.getFriendTime with the id from getTimezoneid.
                    map.put("date", Dates.getFriendTime(ums.getTime(), null, getTimezoneid()));
					list.add(map);
				} type = 0;
    		} umss = null; map = null;
    	}
    	return json(status, message, list);
    }
    
    
    public String post() {
		// toMax matches the limit of 10 recipients that save applies.
		setAttribute("toMax", 10); 
		return "post";
	}
    
	public String list() {
    	Map<String, String> map = getParameterMap(false);
    	map.put("userId", this.getLoginUser().getId());
        pager = umsService.listPager(map, pager);
        setAttribute("pager", pager);
        return "list";
    }
    
    public String delete() {
    	int type = 0, delete = 0;
    	for (String id : this.ids) {
    		// Each lookup combines the request parameters with this id and the login user's id.
    		Map<String, String> map = this.getParameterMap(false);
    		map.put("id", id);
    		map.put("userId", this.getLoginUser().getId());
    		List<Ums> umss = umsService.listAll(map); map = null;
    		if (Grapes.isNotEmpty(umss)) {
    			for(Ums ums : umss) {
    				// A recipient marks the message 1 and a sender marks it 2, but if the other
    				// side has already marked it, the record is deleted instead. For example, a
    				// recipient deleting a message with isDelete 0 sets it to 1; when the sender
    				// later deletes it, type is 1, matches, and the record is removed.
    				if (this.getLoginUser().getId().equals(ums.getToId())) { type = 2; delete = 1; }
    				if (this.getLoginUser().getId().equals(ums.getFromId())) { type = 1; delete = 2; }
    				if (ums.getIsDelete().intValue() == type) { umsService.delete(ums); } 
    				else { ums.setIsDelete(delete); umsService.save(ums); }
        			ums = null;
			    }
    		} umss = null;  
		}
		return "success";
    }
    
    /**
     * Applies the same two-sided rule as delete to every message the service lists for the login
     * user and the request parameters, and returns success whether or not any message was found.
     */
    public String clear() {
    	int type = 0, delete = 0;
    	Map<String, String> map = this.getParameterMap(false);
    	map.put("userId", this.getLoginUser().getId());
    	List<Ums> umss = umsService.listAll(map); map = null;
    	if (Grapes.isNotEmpty(umss)) {
    		for (Ums ums : umss) {
    			if (this.getLoginUser().getId().equals(ums.getToId())) { type = 2; delete = 1; }
    			if (this.getLoginUser().getId().equals(ums.getFromId())) { type = 1; delete = 2; }
    			if (ums.getIsDelete().intValue() == type) { umsService.delete(ums); } 
    			else { ums.setIsDelete(delete); umsService.save(ums); }
    			ums = null;
    		}
    		return "success";
    	} umss = null; 
    	
    	return "success";
    }
    
    public String save() {
    	User toUser = null, fromUser = null; 
    	String subject = null, content = null;
        // The subject is optional; when blank, it is derived from the content with Grapes.text and
        // Grapes.substring, the same way as for notes.
        subject = getParameter("subject");
        if (Grapes.isEmpty(getParameter("content"))) { 
        	addActionError(getMessageValue("global.content_not_empty")); return "error"; 
        }
        content = getParameter("content");
        if (Grapes.isEmpty(subject)) { 
            subject = Grapes.substring(Grapes.text(content, true), 80, "…"); 
        }
        if (Grapes.isEmpty(getParameter("to"))) { 
        	addActionError(getMessageValue("global.parameter_error")); return "error"; 
        }
        // Recipients come from the comma-separated to parameter after lowercasing and Grapes.dbc,
        // so the username, email and mobile lookups receive that processed text.
        String[] tos = Grapes.split(Grapes.dbc(getParameter("to").toLowerCase()), ",");
        // Only the first 10 accounts are tried: with 12 entries senum stays 10, with 3 it becomes
        // 3, and the rest are ignored without error.
        int senum = 10; if (tos.length < senum) { senum = tos.length; }
        // One timestamp is taken before the loop, so every copy of this message shares the same
        // time and lastTime.
        Long currentTime = Dates.getTimeMillis();
        String type = null, cacheId = null;
        List<String> toId = new ArrayList<String>();
        for (int i = 0; i < senum; i++) {
			type = getAccountType(tos[i]);
			// an unknown or repeated recipient is skipped, the others still get the message
			if (Grapes.isEmpty(type)) { continue; }
			else if ("username".equalsIgnoreCase(type)) { toUser = userService.getUsername(tos[i]); } 
			else if ("email".equalsIgnoreCase(type)) { toUser = userService.getEmail(tos[i]); } 
			else if ("mobile".equalsIgnoreCase(type)) { toUser = userService.getMobile(tos[i]); }
			if (toUser == null) { continue; }
			// toId holds the ids already sent to, so a user named twice, for example by username
			// and by email, gets a single copy.
			if (toId.contains(toUser.getId())) { continue; }
			cacheId = toUser.getId();
			this.currentUms = new Ums();
			this.currentUms.setFromId(this.getLoginUser().getId());
        	this.currentUms.setFromName(this.getLoginUser().getUsername());
            this.currentUms.setToId(toUser.getId());
            this.currentUms.setToName(toUser.getUsername());
            this.currentUms.setSubject(subject);
            this.currentUms.setContent(content);
            this.currentUms.setUrl(getParameter("url"));
            this.currentUms.setIsRead(0);
            this.currentUms.setIsDelete(Grapes.isInteger(getParameter("delete"), 0));
            this.currentUms.setTime(currentTime);
            this.currentUms.setLastTime(currentTime);
            // A message addressed to oneself is neither saved nor added to toId, and the action
            // still returns success.
            if (!this.currentUms.getFromId().equals(this.currentUms.getToId())) { 
                umsService.save(this.currentUms); toId.add(cacheId); 
            }
		}
		return "success";
    }
    
    public String reply() {
    	boolean status = false; String message = null; Map<String, Object> map = null;
    	// Replies as JSON; on success the payload is the saved message as a bean map plus a
    	// formatted date.
    	if (Grapes.isEmpty(getParameter("content"))) {
    		message = getMessageValue("global.content_not_empty"); 
    	} else {
    		// toId and toName are only checked for presence; the recipient itself is resolved from
    		// the to parameter below.
    		if (Grapes.isEmpty(getParameter("toId"))
    			|| Grapes.isEmpty(getParameter("toName")) 
				|| Grapes.isEmpty(getParameter("topId"))) {
    			message = getMessageValue("global.parameter_error"); 
    		} else {
    			User toUser = null, fromUser = null; Ums topUms = null; String type = null, content = null, subject = null, account = null, topId = null; Long currentTime = null;
    			subject = getParameter("subject"); content = getParameter("content");
    	        if (Grapes.isEmpty(subject)) { subject = Grapes.substring(Grapes.text(content, true), 80, "…"); }
                account = getParameter("to"); topId = getParameter("topId"); currentTime = Dates.getTimeMillis();
                // getAccountType decides whether the to value is looked up as a username, email or
                // mobile. An empty type yields the account type error, and no matching user yields
                // the user-not-exist error.
                type = getAccountType(account);
                if (Grapes.isNotEmpty(type)) {
                    if ("username".equalsIgnoreCase(type)) { toUser = userService.getUsername(account); } 
                    else if ("email".equalsIgnoreCase(type)) { toUser = userService.getEmail(account); } 
                    else if ("mobile".equalsIgnoreCase(type)) { toUser = userService.getMobile(account); }
                	if(toUser != null) {
                		topUms = umsService.get(topId);
                		// only a conversation of the login user can be replied to
                		if (topUms != null && !this.getLoginUser().getId().equals(topUms.getFromId()) && !this.getLoginUser().getId().equals(topUms.getToId())) {
                			return json(Action.Status.FALSE, getMessageValue("global.denied_cross"));
                		}
                		// Replying to an existing thread resets the head's isRead to 0 and moves
                		// its lastTime to the reply time before the reply is built.
                		if (topUms != null) { topUms.setIsRead(0); topUms.setLastTime(currentTime); umsService.update(topUms); }
                		this.currentUms = new Ums();
                		this.currentUms.setFromId(this.getLoginUser().getId());
    		        	this.currentUms.setFromName(this.getLoginUser().getUsername());
    		            this.currentUms.setToId(toUser.getId());
    		            this.currentUms.setToName(toUser.getUsername());
    		            // If topId names no message, the reply is saved without a thread head.
    		            if (topUms != null){ this.currentUms.setTopId(topId); }
    		            this.currentUms.setSubject(subject);
    		            this.currentUms.setContent(content);
    		            this.currentUms.setUrl(getParameter("url"));
    		            this.currentUms.setIsRead(0);
    		            this.currentUms.setIsDelete(Grapes.isInteger(getParameter("delete"), 0));
    		            this.currentUms.setTime(currentTime);
    		            this.currentUms.setLastTime(currentTime);
    		            if (!this.currentUms.getFromId().equals(this.currentUms.getToId())) { 
    		                // The object returned by the service replaces currentUms, and its bean
    		                // map is what the client receives.
    		                this.currentUms = umsService.save(this.currentUms); 
    		            } status = true; 
    		            map = Beans.beanMap(this.currentUms);
                        map.put("date", Dates.parseString(this.currentUms.getTime()));
                	} else {
                		message = getMessageValue("usercenter.user_not_exist"); 
                	} toUser = null; fromUser = null; type = null;
                } else {
                	message = getMessageValue("usercenter.account_type_error"); 
                }
    		} 
    	}
    	return json(status, message, map);
    }
    
    public String readJSON() {
    	if (Grapes.isEmpty(getParameter("id"))) {
    		return json(Action.Status.FALSE, getMessageValue("global.id_not_empty"));
    	} else {
    		currentUms = umsService.get(id);
        	if (currentUms == null) { 
        		return json(Action.Status.FALSE, getMessageValue("global.data_not_exist"));
        	} else {
        		// Only the recipient's read flag changes; the sender or any other caller gets the
        		// success reply with nothing updated.
        		if (this.getLoginUser().getId().equals(this.currentUms.getToId())) {
        			if (this.currentUms.getIsRead().intValue() == 0) {
        				this.currentUms.setIsRead(1); umsService.update(this.currentUms); 
        			}
        		}
        		return json(Action.Status.TRUE, getMessageValue("global.success"));
        	}
    	}
    }
    
}
