/*
 * Serves the public guestbook pages. execute lists the children of dictionary entry "1" as
 * categories for the form. save checks the captcha, name and content, then stores a Guestbook
 * built from request parameters and can mail a configured address. It answers ajax requests with
 * JSON holding the new id and phone. result wraps save for the form post. show displays one entry
 * only when the given id and phone both match a stored entry.
 */
package cms.action;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.tools.Browser;

import java.util.HashMap;
import java.util.Map;

import ixnolia.action.Action;
import ixnolia.entity.Dictionary;
import ixnolia.entity.Guestbook;
import ixnolia.service.DictionaryService;
import ixnolia.service.GuestbookService;

public class GuestbookAction extends BaseView {
	private Guestbook guestbook;
	private GuestbookService guestbookService=(GuestbookService)FireImpl.getServiceImpl("guestbookServiceImpl");//留言本
	private DictionaryService dictionaryService=(DictionaryService)FireImpl.getServiceImpl("dictionaryServiceImpl");//数据字典

	public String execute() {//留言本首页
		Dictionary dictionary = dictionaryService.get("1");
		setAttribute("categoryList",dictionaryService.getChildrenList(dictionary, false, false));
		setTemplate("guestbook.jsp");
		return "html";
	}

	public String save() {
		// A failed captcha returns its own result before any parameter is read or anything is
		// stored.
		String error = checkCaptcha();//验证码
		if(error!=null){
			return error;
		}
		String name=null,content=null;
		String subject=null;
		name=getParameter("name");
		if(Grapes.isEmpty(getParameter("name"))){
			addActionError(getMessageValue("usercenter.nickname_not_empty"));
			return "error";
		}else{
			name=getParameter("name");
		}
		if(Grapes.isEmpty(getParameter("content"))){
			addActionError(getMessageValue("global.content_not_empty"));
			return "error";
		}else{
			content=getParameter("content");
		}


		if (Grapes.isEmpty(getParameter("subject"))) {
			// With no subject, the content's text from Grapes.text is cut by Grapes.substring to
			// 80 with "…" appended, and that becomes the subject.
			subject=Grapes.substring(Grapes.text(content, true), 80, "…");
		} else {
			subject = getParameter("subject");
		}
		guestbook=new Guestbook();
		guestbook.setDepartmentId(getParameter("departmentId"));
		guestbook.setAdminId(getParameter("adminId"));
		guestbook.setCategory(getParameter("category"));
		guestbook.setSubject(subject);
		guestbook.setContent(content);
		guestbook.setName(name);
		guestbook.setEmail(getParameter("email"));
		guestbook.setPhone(getParameter("phone"));
		guestbook.setIp(Browser.getIP(getRequest()));
		// Guestbook entries are stored with user id "0". A non-integer isPublic falls back to 0.
		guestbook.setUserId("0");
		guestbook.setTime(Dates.getTimeMillis());
		guestbook.setIsPublic(Grapes.isInteger(getParameter("isPublic"),0));
		// The saved object replaces the local one, so its id is available for the ajax reply.
		guestbook=guestbookService.save(guestbook);
		String mailTo="";
		mailTo=getConfig("mail.smtp.tomail");
		if(Grapes.isNotEmpty(mailTo)){
			// The mail body is the mailtxt parameter when given, otherwise the content. No mail is
			// sent when mail.smtp.tomail is empty.
			sendMail(mailTo,subject,(String)Grapes.isEmpty(getParameter("mailtxt"),content),Dates.getTimeMillis());
		}

		if (isAjax()) {
			Map<String,Object> map=new HashMap<>();
			map.put("id", guestbook.getId());
			map.put("phone", guestbook.getPhone());
			// The id and phone sent back are the pair that show later requires.
			return json(Action.Status.TRUE,getActionErrors(getMessageValue("global.success")),map);
		}
		setAttribute("guestbook", guestbook);
		return "success";
	}

	public String result() {
		// Ajax requests get save's reply as it is. Other requests render guestbook_result.jsp
		// whatever save returned.
		String json = save();
		if (isAjax()) {
			return json;
		}
		setTemplate("guestbook_result.jsp");
		return "html";
	}

	public String find() {
		setTemplate("guestbook_find.jsp");
		return "html";
	}

	public String show() {
		String id=getParameter("id");
		String phone=getParameter("phone");
		if(Grapes.isEmpty(id)||Grapes.isEmpty(phone)){
			addActionError(getMessageValue("global.parameter_not_empty"));
			return "error";
		}
		guestbook=guestbookService.get(id);
		if(guestbook==null){
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		// The phone must equal the stored phone exactly. It works with the id as the lookup key.
		if(!phone.equals(guestbook.getPhone())){
			addActionError(getMessageValue("global.parameter_error"));
			return "error";
		}
		setAttribute("guestbook", guestbook);
		setTemplate("guestbook_show.jsp");
		return "html";
	}

}
