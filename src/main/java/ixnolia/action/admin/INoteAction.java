/*
 * Handles a per-user notepad: each action checks the request, loads or builds a Note through the
 * NoteService, and returns a result name such as "error", "input", "view", "list" or "success".
 * View, edit, update and delete act on an existing note only after confirming that its userId
 * equals the login user's id, and the list passes that id as a filter. No subject is entered by
 * the user; save and update derive it from the content.
 */
package ixnolia.action.admin;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;

import java.util.Map;

import ixnolia.entity.Note;
import ixnolia.service.NoteService;

/**
 * 记事板
 *
 */
public class INoteAction extends BaseAdmin {
    private NoteService noteService = (NoteService) FireImpl.getServiceImpl("noteServiceImpl");
    private Note note;
    
    public String view() {
        // The presence check reads the id request parameter, while the lookup below uses the
        // inherited id field.
        if (Grapes.isEmpty(getParameter("id"))) { addActionError(getMessageValue("global.id_not_empty")); return "error"; }
        note = noteService.get(id);
        // Existence is checked before ownership because the ownership test calls note.getUserId(),
        // which would fail on a null note.
        if (note == null) { addActionError(getMessageValue("global.data_not_exist")); return "error"; }
        if (!getLoginUser().getId().equals(note.getUserId())) { addActionError(getMessageValue("global.denied_cross")); return "error"; }
        setAttribute("note", note);
        return "view";
    }
    
    public String add() {
        return "input";
    }
    
    public String edit() {
        if (Grapes.isEmpty(getParameter("id"))) { addActionError(getMessageValue("global.id_not_empty")); return "error"; }
        note = noteService.get(id);
        if (note == null) { addActionError(getMessageValue("global.data_not_exist")); return "error"; }
        if (!getLoginUser().getId().equals(note.getUserId())) { addActionError(getMessageValue("global.denied_cross")); return "error"; }
        setAttribute("note", note);
        return "input";
    }
    
    public String list() {
        Map<String, String> map = getParameterMap(false);
        // Map.put replaces any userId or orderBy sent with the request, so a caller cannot
        // override the user filter or the sort key.
        map.put("userId", getLoginUser().getId());
        map.put("orderBy", "time");
        pager = noteService.findPager(map, pager);
        setAttribute("pager", pager);
        return "list";
    }
    
    public String delete() {
        // Ids that match no note or belong to another user are skipped silently, and the action
        // returns success even when nothing was deleted.
        for (String id : ids) {
            note = noteService.get(id);
            if (note != null && getLoginUser().getId().equals(note.getUserId())) { noteService.delete(note); }
        }
        return "success";
    }
    
    public String save() {
        String subject = null, content = null;
        if (Grapes.isEmpty(getParameter("content"))) { addActionError(getMessageValue("global.content_not_empty")); return "error"; }
        content = getParameter("content");
        // The subject comes from the content: Grapes.text is applied first, then Grapes.substring
        // with a limit of 80 and "…" as the marker.
        subject = Grapes.substring(Grapes.text(content, true), 80, "…");
        note = new Note();
        note.setUserId(getLoginUser().getId());
        note.setSubject(subject);
        note.setContent(content);
        note.setTime(Dates.getTimeMillis());
        note = noteService.save(note);
        return "success";
    }
    
    public String update() {
        String subject = null, content = null;
        if (Grapes.isEmpty(getParameter("id"))) { addActionError(getMessageValue("global.id_not_empty")); return "error"; }
        // Both parameters are checked before any lookup. The subject is recomputed from the new
        // content so it cannot go stale, and the time is reset to now on every update.
        if (Grapes.isEmpty(getParameter("content"))) { addActionError(getMessageValue("global.content_not_empty")); return "error"; }
        content = getParameter("content");
        subject = Grapes.substring(Grapes.text(content, true), 80, "…");
        note = noteService.get(id);
        if (note == null) { addActionError(getMessageValue("global.data_not_exist")); return "error"; }
        if (!getLoginUser().getId().equals(note.getUserId())) { addActionError(getMessageValue("global.denied_cross")); return "error"; }
        note.setSubject(subject);
        note.setContent(content);
        note.setTime(Dates.getTimeMillis());
        noteService.update(note);
        return "success";
    }

}
