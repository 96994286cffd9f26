/*
 * Admin actions for survey content, built on the inherited content handlers. After the parent step
 * succeeds, view and edit load the survey row that shares the content's id. save and update create
 * or update that row through saveSurvey. delete removes each survey's options, then its questions,
 * then the survey itself, before the parent removes the content. Whenever the parent does not
 * fail, edit forwards to "input", even when a copy is requested.
 */
package cms.action.admin.model;

import cms.action.admin.ContentAction;
import cms.entity.Content;
import cms.entity.Survey;
import cms.service.SurveyOptionService;
import cms.service.SurveyQuestionService;
import cms.service.SurveyService;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;

import ixnolia.action.Action;

/**
 * 微调查的 CRUD 操作
 */
public class SurveyAction extends ContentAction {
    private Survey survey;
    /**
     * The service instances are looked up by bean name in the "cms" module when the action is
     * built.
     */
    private SurveyService surveyService = (SurveyService) FireImpl.getServiceImpl("cms","surveyServiceImpl");
    private SurveyQuestionService surveyQuestionService = (SurveyQuestionService) FireImpl.getServiceImpl("cms","surveyQuestionServiceImpl");
    private SurveyOptionService surveyOptionService = (SurveyOptionService) FireImpl.getServiceImpl("cms","surveyOptionServiceImpl");
    @Override
    public String view() {
        String viewForward = super.view();
        if ("error".equalsIgnoreCase(viewForward)) {
            return viewForward;
        }
        // Fetched with the content id, since a survey row reuses its content's key.
        survey = surveyService.get(getContent().getId());
        setAttribute("survey", survey);
        return viewForward;
    }
    @Override
    public String add() {
        String addForward = super.add();
        if ("error".equalsIgnoreCase(addForward)) {
            return addForward;
        }
        return addForward;
    }
    @Override
    public String edit() {
        String editForward = super.edit();
        if ("error".equalsIgnoreCase(editForward)) {
            return editForward;
        }
        Content content = getContent();
        //赋值给survey
        survey = surveyService.get(content.getId());
        setAttribute("survey", survey);
        // A non-empty copy parameter clears the id and page views on a detached copy of the
        // content, so the submitted form creates a new record.
        if (Grapes.isNotEmpty(getParameter("copy"))) {
            //如果是拷贝，则重新生成ID，否则主表同路的id肯定重复
            //因为继承的是Content的id
            content = grapes.bean.Beans.mapBean(grapes.bean.Beans.beanMap(content), Content.class);
            content.setId(null);
            content.setPv(0);
            setAttribute("content", content);
        }
        // The parent's own forward is replaced by the fixed "input" result here.
        return "input";
    }
    @Override
    public String list() {
        return super.list();
    }
    @Override
    public String delete() {
        // For each id, options and questions are removed by survey id before the survey row, so no
        // child rows point at a deleted survey.
        for (int i = 0; i < ids.length; i++) {
            surveyOptionService.deleteSurvey(ids[i]);
            surveyQuestionService.deleteSurvey(ids[i]);
            surveyService.delete(ids[i]);
        }
        return super.delete();
    }
    @Override
    public String save() {
        // The parent save has to succeed first, because saveSurvey reads the stored content to get
        // the id.
        String viewForward = super.save();
        if ("error".equalsIgnoreCase(viewForward)) {
            return viewForward;
        }
        //保存survey对象
        return saveSurvey();
    }
    @Override
    public String update() {
        String viewForward = super.update();
        if ("error".equalsIgnoreCase(viewForward)) {
            return viewForward;
        }
        return saveSurvey();
    }

    /**
     * Inserts or updates the survey under the content id and copies the settings from the request.
     */
    private String saveSurvey() {
        //更新操作
        boolean update = false;
        //得到CID
        Content content = super.getContent();
        id = content.getId();
        survey = surveyService.get(id);
        if (survey == null) {
            survey = new Survey();
            survey.setId(id);
        } else {
            update = true;
        }

        //调查内容
        survey.setContent(clearWord(this.getParameter("content")));

        //开始时间
        if (Grapes.isNotEmpty(getParameter("startDate"))) {
            survey.setStartDate(Dates.parseLong(Dates.getStartHHmmss(getParameter("startDate"))));
        }
        if (Grapes.isNotEmpty(getParameter("endDate"))) {
            //结束时间（截止时间）
            survey.setEndDate(Dates.parseLong(Dates.getEndHHmmss(getParameter("endDate"))));
        }
        //最多答题数
        survey.setMaxCount(Grapes.isInteger(this.getParameter("maxCount"), 0));
        //答题间隔
        survey.setInterval(Grapes.isInteger(this.getParameter("interval"), 0));
        //是否在前端公开显示，默认0
        survey.setIsShow(Grapes.isInteger(this.getParameter("isShow"), 0));

        if (update) {
            surveyService.update(survey);
        } else {
            // On insert the returned object replaces the local survey.
            survey = surveyService.save(survey);
        }
        return json(Action.Status.TRUE, getMessageValue("global.success"), content);
    }
}
