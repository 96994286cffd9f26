/*
 * Admin actions for the questions of one survey and the options under each question. list takes
 * the surveyId parameter, checks that both the content and survey rows exist, and publishes each
 * question as a map with its options. edit loads one question and its options for the input form.
 * save and update both use saveQuestion, which checks surveyId and title, creates or updates the
 * question, then calls saveOptions to write options sent as parallel arrays. delete removes a
 * question's options before the question.
 */
package cms.action.admin.model;

import cms.entity.Content;
import cms.entity.Survey;
import cms.entity.SurveyOption;
import cms.entity.SurveyQuestion;
import cms.service.ContentService;
import cms.service.SurveyOptionService;
import cms.service.SurveyQuestionService;
import cms.service.SurveyService;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Dates;
import grapes.Grapes;
import grapes.bean.Beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.admin.BaseAdmin;

public class SurveyQuestionAction extends BaseAdmin {
    private Content content;
    private Survey survey;
    private SurveyQuestion surveyQuestion;

    private ContentService contentService = (ContentService) FireImpl.getServiceImpl("cms","contentServiceImpl");
    private SurveyService surveyService = (SurveyService) FireImpl.getServiceImpl("cms","surveyServiceImpl");
    private SurveyQuestionService surveyQuestionService = (SurveyQuestionService) FireImpl.getServiceImpl("cms","surveyQuestionServiceImpl");
    private SurveyOptionService surveyOptionService = (SurveyOptionService) FireImpl.getServiceImpl("cms","surveyOptionServiceImpl");

    /**
     * Keyed by each SurveyQuestion.GENRE value: the message text, plus getGenreForm markup in
     * unchecked and checked form; end() adds these to every page.
     */
    private Map<String,String> questionGenreText = new HashMap<String,String>();
    private Map<String,String> questionGenreInput = new HashMap<String,String>();
    private Map<String,String> questionGenreChecked = new HashMap<String,String>();
    public SurveyQuestionAction() {
        for(String key : SurveyQuestion.GENRE){
            questionGenreText.put(key,getMessageValue("cms.survey_question_genre_" + key));
            questionGenreInput.put(key,SurveyQuestion.getGenreForm(key,questionGenreText.get(key),false));
            questionGenreChecked.put(key,SurveyQuestion.getGenreForm(key,questionGenreText.get(key),true));
        }
    }

    @Override
    protected void end() {
        // Added on each request before the parent end, so list, input and options pages can all
        // show the genre choices.
        setAttribute("questionGenre", SurveyQuestion.GENRE);
        setAttribute("questionGenreText", questionGenreText);
        setAttribute("questionGenreInput", questionGenreInput);
        setAttribute("questionGenreChecked", questionGenreChecked);
        super.end();
    }

    /**
     * 调查问卷的试题列表
     * @return
     */
    public String list() {
        if (Grapes.isEmpty(getParameter("surveyId"))) {
            addActionError(getMessageValue("global.id_not_empty"));
            return "error";
        }
        String surveyId = getParameter("surveyId");
        //查看调查内容
        content = contentService.get(surveyId);
        if (content == null) {
            addActionError(getMessageValue("global.data_not_exist"));
            return "error";
        }
        setAttribute("content", content);
        survey = surveyService.get(surveyId);
        if (survey == null) {
            addActionError(getMessageValue("global.data_not_exist"));
            return "error";
        }
        setAttribute("survey", survey);

        //开始查询调查的试题
        List<Map> questionList = new ArrayList<Map>();
        List<SurveyQuestion> list = surveyQuestionService.getSurveyList(surveyId);
        if (Grapes.isNotEmpty(list)) {
            for(SurveyQuestion q : list){
                // Each question becomes a map copy so that optionList can be attached without
                // changing the entity.
                Map map = Beans.beanMap(q);
                map.put("optionList", surveyOptionService.getQuestionList(q.getId()));
                questionList.add(map);
            }
        }
        setAttribute("questionList", questionList);
        return "list";
    }

    /**	填充空的表单内容到页面 */
    public String add() {
        // Only checks that surveyId is present; the empty form gets no survey data from this
        // method.
        if (Grapes.isEmpty(getParameter("surveyId"))) {
            addActionError(getMessageValue("global.id_not_empty"));
            return "error";
        }
        return "input";
    }

    public String edit() {
        // The check reads the id request parameter, but the lookup uses the inherited id field.
        if (Grapes.isEmpty(getParameter("id"))) {
            addActionError(getMessageValue("global.id_not_empty"));
            return "error";
        }
        surveyQuestion = surveyQuestionService.get(id);
        if (surveyQuestion == null) {
            addActionError(getMessageValue("global.data_not_exist"));
            return "error";
        }
        setAttribute("question", surveyQuestion);
        // Options are fetched by the loaded question's own id.
        setAttribute("optionList", surveyOptionService.getQuestionList(surveyQuestion.getId()));
        return "input";
    }

    public String delete() {
        // For each id, the question's options are deleted first and then the question; options of
        // other questions are left alone.
        for(int i = 0; i < ids.length; i++){
            surveyOptionService.deleteQuestion(ids[i]);
            surveyQuestionService.delete(ids[i]);
        }
        return "success";
    }

    /**
     * 逐个删除试题答案
     * @return
     */
    public String optionDelete() {
        //前端传来的是id
        surveyOptionService.delete(id);
        return "success";
    }

    /**
     * 调查问题的选项
     * @return
     */
    public String options() {
        // Only forwards to the options view and loads nothing.
        return "options";
    }

    /**
     * 保存调查问题
     * @return
     */
    public String save() {
        return saveQuestion();
    }
    public String update() {
        return saveQuestion();
    }

    private String saveQuestion() {
        Long now = Dates.getTimeMillis();
        // getLoginUser is called before any check, so a request with no logged-in user fails here
        // rather than with a JSON message.
        String userId = getLoginUser().getId();
        if (Grapes.isEmpty(getParameter("surveyId"))) {
            return json(false, getMessageValue("global.id_not_empty"));
        }
        if (Grapes.isEmpty(getParameter("title"))) {
            return json(false, getMessageValue("cms.title_not_empty"));
        }
        boolean update = false;
        // If no question is stored under the inherited id, this call creates one, even when it
        // comes from update.
        surveyQuestion = surveyQuestionService.get(id);
        if (surveyQuestion == null) {
            surveyQuestion = new SurveyQuestion();
        } else {
            update = true;
        }
        //标题
        surveyQuestion.setTitle(this.getParameter("title"));
        //图片
        surveyQuestion.setImage(this.getParameter("image"));
        //题型
        surveyQuestion.setGenre(this.getParameter("genre"));
        //隐藏
        surveyQuestion.setHide(Grapes.isInteger(this.getParameter("hide"), 0));
        //复选时允许最少选择数
        surveyQuestion.setMin(Grapes.isInteger(this.getParameter("min"), 0));
        //其他项
        surveyQuestion.setOther(this.getParameter("other"));
        //排序
        surveyQuestion.setSort(Grapes.isInteger(this.getParameter("sort"), Entity.SORT));

        if (update) {
            surveyQuestionService.update(surveyQuestion);
        } else {
            //设置几个默认值
            surveyQuestion.setSurveyId(this.getParameter("surveyId"));
            surveyQuestion.setTime(now);
            surveyQuestion.setUserId(userId);
            surveyQuestion = surveyQuestionService.save(surveyQuestion);
        }
        //开始保存问题选项
        saveOptions(surveyQuestion);
        return json(true, getMessageValue("global.success"), surveyQuestion);
    }

    /**
     * 保存试题问题的选项
     * @param question
     */
    private void saveOptions(SurveyQuestion question) {
        Long now = Dates.getTimeMillis();
        String userId = getLoginUser().getId();

        // Read as parallel columns: entry i of each array belongs to the same option, so name[],
        // image[] and hide[] need at least as many entries as id[].
        String[] ids = getParameterValues("id[]");
        String[] name = getParameterValues("name[]");
        String[] image = getParameterValues("image[]");
        String[] hide = getParameterValues("hide[]");
        int i = 0;

        SurveyOption option = null;
        boolean update = false;
        // With no id[] entries, no option is written, and stored options left out of the form are
        // never deleted here.
        if (Grapes.isEmpty(ids)) {
            return;
        }
        for(i = 0; i < ids.length; i++){
            option = null;
            update = false;
            // A blank id, or an id with no stored option, creates a new option: ids {"", "7"} give
            // one new option plus an update if option 7 exists.
            if (Grapes.isEmpty(ids[i])) {
                option = new SurveyOption();
            } else {
                option = surveyOptionService.get(ids[i]);
                if (option == null) {
                    option = new SurveyOption();
                } else {
                    update = true;
                }
            }
            option.setName(name[i]);
            option.setImage(image[i]);
            // A missing or non-numeric hide value is stored as 0, the fallback passed to
            // isInteger.
            option.setHide(Grapes.isInteger(hide[i], 0));

            if (update) {
                //只更新
                surveyOptionService.update(option);
            } else {
                // New options take their survey and question links from the question passed in,
                // while updated options keep the links they already have.
                option.setSurveyId(question.getSurveyId());
                option.setQuestionId(question.getId());
                option.setTime(now);
                option.setUserId(userId);
                option = surveyOptionService.save(option);
            }
        }
    }
}
