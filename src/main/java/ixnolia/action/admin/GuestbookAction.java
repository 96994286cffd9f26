/*
 * Admin actions for guestbook messages: view one with its poster's name and IP location, list a
 * page of messages with each poster loaded, approve, delete or clear messages, save a new message
 * from the login user and save a reply. Record ids come from the id and ids fields that
 * UserCenter.begin fills from the request before these methods run. A pass sets status 1 and a
 * reply sets status 2. A pass never moves a replied message back to 1. Save and update read the
 * login user, so both need a user id in the session.
 */
package ixnolia.action.admin;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.bean.Beans;
import grapes.tools.Browser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.entity.Dictionary;
import ixnolia.entity.Guestbook;
import ixnolia.entity.User;
import ixnolia.entity.UserDetail;
import ixnolia.service.DictionaryService;
import ixnolia.service.GuestbookService;

/**
 * 留言板
 *
 */
public class GuestbookAction extends BaseAdmin {
    /**
     * Service looked up by name once per action instance; every method reads and writes guestbook
     * records through it.
     */
    private GuestbookService guestbookService = (GuestbookService) FireImpl.getServiceImpl("guestbookServiceImpl");
	private DictionaryService dictionaryService = (DictionaryService) FireImpl.getServiceImpl("dictionaryServiceImpl");
    /**
     * Shared by view, pass, save and update; each call overwrites it with the record it is working
     * on.
     */
    private Guestbook guestbook;
    
    public String view() {
        // The check is on the raw parameter, but the lookup below uses the id field that begin
        // fills through getParamAttr.
        if (Grapes.isEmpty(getParameter("id"))) { 
            addActionError(getMessageValue("global.id_not_empty")); 
            return "error"; 
        }
        guestbook = guestbookService.get(id);
        if (guestbook == null) { 
            addActionError(getMessageValue("global.data_not_exist")); 
            return "error"; 
        }
        // The bean is turned into a map so the view can get extra keys, username and address, that
        // Guestbook does not have.
        Map<String, Object> map = Beans.beanMap(guestbook);
        if (Grapes.isNotEmpty(map.get("userId"))) {
            User user = userService.get((String) map.get("userId"));
            if (user != null) { map.put("username", user.getUsername()); }
        }
        // Turns the stored IP into a place name with the IPSeeker instance from UserCenter.
        map.put("address", ipseeker.getAddress((String) map.get("ip")));
        setAttribute("map", map);
        return "view";
    }
    
    public String add() {
        // The category choices are the children of the dictionary entry with id "1"; list fills
        // the same attribute.
        Dictionary dictionary = dictionaryService.get("1");
        setAttribute("categoryList", dictionaryService.getChildrenList(dictionary, false, false));
        return "input";
    }
    
    public String list() {
        Map<String, String> map = getParameterMap(false);
        // With no sort given, messages are sorted by status in ascending order.
        if (Grapes.isEmpty(map.get("orderBy"))) map.put("orderBy", "status");
        if (Grapes.isEmpty(map.get("order"))) map.put("order", "asc");
        pager = guestbookService.findPager(map, pager);
        if (pager.getResults() != null) {
            Map<String, User> users = new HashMap<String, User>(); User user = null;
            // The pager results are cast to row maps, so each row's userId is read as a map key.
            for (Map<String, Object> m : (List<Map<String, Object>>) pager.getResults()) {
                String id = (String) m.get("userId");
                // containsKey also caches a null result, so each distinct userId costs one lookup
                // per page. For example, 20 rows from 3 posters make 3 userService calls.
                if (!users.containsKey(id)) { users.put(id, userService.get(id)); }
                m.put("user", users.get(id));
            } user = null;
        }
        setAttribute("pager", pager);
        Dictionary dictionary = dictionaryService.get("1");
        setAttribute("categoryList", dictionaryService.getChildrenList(dictionary, false, false));
        return "list";
    }
    
    public String pass() {
        for (String id : ids) {
            guestbook = guestbookService.get(id);
            // Status 2 (replied, set in update) is left as it is, so passing a replied message
            // keeps its reply state.
            if (guestbook != null && guestbook.getStatus() != 2) {
                guestbook.setStatus(1);
                guestbookService.update(guestbook);
            }
        }
        return "success";
    }
    
    public String delete() {
        // Deletes every id in ids at once; ids is an empty array when the request has none.
        guestbookService.delete(ids);
        return "success";
    }
    
    public String clear() {
        guestbookService.clear();
        return "success";
    }
	
	public String save() {
		Long time = Dates.getTimeMillis();
		// getLoginUser() is used without a null check, so this needs a logged-in user.
		UserDetail ud = getLoginUser().getUserDetail();
		String subject = null, content = null, name = null;
		if (Grapes.isEmpty(getParameter("content"))) { addActionError(getMessageValue("global.content_not_empty")); return "error"; }
		content = getParameter("content");
		// With no subject, the content's text is cut to 80 characters plus "…" to make one.
		if (Grapes.isEmpty(getParameter("subject"))) { subject = Grapes.substring(Grapes.text(content, true), 80, "…"); }
		else { subject = getParameter("subject"); }
		// The nickname is the fallback only when a user detail exists; otherwise name stays as the
		// (empty) parameter.
		if (Grapes.isEmpty(getParameter("name")) && Grapes.isNotEmpty(ud)) { name = ud.getNickname(); }
		else { name = getParameter("name"); }
		// A posted time overrides the current time; it is parsed by Dates.parseLong.
		if (Grapes.isNotEmpty(getParameter("time"))) { time = Dates.parseLong(getParameter("time")); }
		guestbook = new Guestbook();
		guestbook.setDepartmentId(getParameter("departmentId"));
		guestbook.setAdminId(getParameter("adminId"));
		guestbook.setCategory(getParameter("category"));
        guestbook.setSubject(subject);
        guestbook.setContent(content);
        guestbook.setName(name);
        // Email, phone and user id always come from the login user, not from the form.
        guestbook.setEmail(getLoginUser().getEmail());
        guestbook.setPhone(getLoginUser().getMobile());
        guestbook.setIp(Browser.getIP(getRequest()));
        guestbook.setUserId(getLoginUser().getId());
        guestbook.setTime(time);
        // isPublic is read with Grapes.isInteger, with 0 as the fallback value.
        guestbook.setIsPublic(Grapes.isInteger(getParameter("isPublic"), 0));
        guestbook = guestbookService.save(guestbook);
		return "success";
	}
	
	public String update() {
	    Long time = Dates.getTimeMillis();
	    String reply = null;
        if (Grapes.isEmpty(getParameter("reply"))) { 
            addActionError(getMessageValue("global.content_not_empty")); 
            return "error"; 
        }
        reply = getParameter("reply");
        // The reply time is the current time unless replyTime is posted.
        if (Grapes.isNotEmpty(getParameter("replyTime"))) { 
            time = Dates.parseLong(getParameter("replyTime")); 
        }
        guestbook = guestbookService.get(id);
        if (guestbook == null) { 
            addActionError(getMessageValue("global.data_not_exist")); 
            return "error"; 
        }
        guestbook.setIsPublic(Grapes.isInteger(getParameter("isPublic"), 0));
        // Marks the message as replied; pass skips status 2 after this.
        guestbook.setStatus(2);
        guestbook.setReply(reply);
        guestbook.setReplyUserId(getLoginUser().getId());
        guestbook.setReplyTime(time);
        guestbookService.update(guestbook);
        return "success";
	}

}
