/*
 * Admin screens for submitted survey papers and their answers. view loads one paper, then uses the
 * paper's survey id to load the survey's content and survey rows, and returns the survey's
 * questions as maps, each carrying this paper's answers to it. list pages the papers and attaches
 * a user and a content object to each row. rate builds statistics: for radio and checkbox
 * questions it adds up the option totals and gives each option a percentage, and other genres get
 * their answer list and count. The constructor prepares labels and form snippets for each genre,
 * and end() publishes them.
 */
package cms.action.admin.model;

import cms.entity.Content;
import cms.entity.Survey;
import cms.entity.SurveyOption;
import cms.entity.SurveyPaper;
import cms.entity.SurveyQuestion;
import cms.service.ContentService;
import cms.service.SurveyAnswerService;
import cms.service.SurveyOptionService;
import cms.service.SurveyPaperService;
import cms.service.SurveyQuestionService;
import cms.service.SurveyService;

import fire.FireImpl;

import grapes.Grapes;
import grapes.bean.Beans;
import grapes.tools.Arith;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.admin.BaseAdmin;

public class SurveyPaperAction extends BaseAdmin {
    private Content content;
    private Survey survey;
    private SurveyPaper paper;
    private ContentService contentService = (ContentService) FireImpl.getServiceImpl("cms","contentServiceImpl");
    private SurveyService surveyService = (SurveyService) FireImpl.getServiceImpl("cms","surveyServiceImpl");
    private SurveyQuestionService surveyQuestionService = (SurveyQuestionService) FireImpl.getServiceImpl("cms","surveyQuestionServiceImpl");
    private SurveyOptionService surveyOptionService = (SurveyOptionService) FireImpl.getServiceImpl("cms","surveyOptionServiceImpl");
    private SurveyPaperService surveyPaperService = (SurveyPaperService) FireImpl.getServiceImpl("cms","surveyPaperServiceImpl");
    private SurveyAnswerService surveyAnswerService = (SurveyAnswerService) FireImpl.getServiceImpl("cms","surveyAnswerServiceImpl");

    /**
     * Keyed by each SurveyQuestion.GENRE value: the display text comes from the message resources,
     * and the form markup comes from getGenreForm, unchecked for Input and checked for Checked.
     */
    private Map<String,String> questionGenreText = new HashMap<String,String>();
    private Map<String,String> questionGenreInput = new HashMap<String,String>();
    private Map<String,String> questionGenreChecked = new HashMap<String,String>();
    public SurveyPaperAction() {
        // Built once per instance, so the labels use the messages available when the action is
        // constructed.
        for(String key : SurveyQuestion.GENRE){
            questionGenreText.put(key,getMessageValue("cms.survey_question_genre_" + key));
            questionGenreInput.put(key,SurveyQuestion.getGenreForm(key,questionGenreText.get(key),false));
            questionGenreChecked.put(key,SurveyQuestion.getGenreForm(key,questionGenreText.get(key),true));
        }
    }

    @Override
    protected void end() {
        // Adds the genre keys and the three prepared maps as page attributes, then calls the
        // parent end.
        setAttribute("questionGenre", SurveyQuestion.GENRE);
        setAttribute("questionGenreText", questionGenreText);
        setAttribute("questionGenreInput", questionGenreInput);
        setAttribute("questionGenreChecked", questionGenreChecked);
        super.end();
    }

    /**
     * 查看试卷
     * @return
     */
    public String view() {
        if (Grapes.isEmpty(getParameter("id"))) {
            addActionError(getMessageValue("global.id_not_empty"));
            return "error";
        }
        // Looked up by the id request parameter, which was checked as non-empty just above.
        paper = surveyPaperService.get(getParameter("id"));
        if (paper == null) {
            addActionError(getMessageValue("global.data_not_exist"));
            return "error";
        }
        setAttribute("paper", paper);

        // The survey id also serves as the content id, because a survey row shares its content's
        // key.
        String surveyId = paper.getSurveyId();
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
        // Questions are copied into maps with beanMap so that answerList can be added without
        // touching the entities; answers are found by paper id and question id.
        List<SurveyQuestion> list = surveyQuestionService.getSurveyList(surveyId);
        if (Grapes.isNotEmpty(list)) {
            for(SurveyQuestion q : list){
                Map map = Beans.beanMap(q);
                map.put("answerList", surveyAnswerService.getPaperQuestionList(paper.getId(), q.getId()));
                questionList.add(map);
            }
        }
        setAttribute("questionList", questionList);
        return "view";
    }

    /**
     * 所有试卷列表
     * @return
     */
    public String list() {
        // Filters come from the request parameters, and each result row is a Map, which is why the
        // casts are there.
        pager = surveyPaperService.findPager(getParameterMap(false), pager);
        if (pager.getResults() != null) {
            //获得结果集
            Map<String,Object> userMap = new HashMap<String,Object>();
            Object user = null;
            Map<String,Object> contentMap = new HashMap<String,Object>();
            Content content = null;
            for (Map m : (List<Map>) (List) pager.getResults()) {
                String userId = (String) m.get("userId");
                //survey 的 id
                String surveyId = (String) m.get("surveyId");
                if (!userMap.containsKey(userId)) {
                    userMap.put(userId, userService.get(userId));
                }
                m.put("user", userMap.get(userId));
                if (!contentMap.containsKey(surveyId)) {
                    contentMap.put(surveyId, contentService.get(surveyId));
                }
                m.put("content", contentMap.get(surveyId));
            }
            user = null;
            userMap = null;
            content = null;
            contentMap = null;
        }
        setAttribute("pager", pager);
        return "list";
    }

    /**
     * 删除试卷
     * @return
     */
    public String delete() {
        // For each id, the answers are deleted before the paper, and both deletes use the paper
        // id.
        for(int i = 0; i < ids.length; i++){
            //主表id即是试卷id
            surveyAnswerService.deletePaper(ids[i]);
            surveyPaperService.delete(ids[i]);
        }
        return "success";
    }

    /**
     * 逐个删除试题答案
     * @return
     */
    public String deleteAnswer() {
        // Deletes a single answer, using the inherited id field.
        surveyAnswerService.delete(id);
        return "success";
    }

    /**
     * 查看试卷评价
     * @return
     */
    public String rate() {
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
        // The statistics are written into the question entities themselves, and the entity list is
        // published unchanged as questionList.
        List<SurveyQuestion> list = surveyQuestionService.getSurveyList(surveyId);
        if (Grapes.isNotEmpty(list)) {
            //开始统计所有试题内容

            int count = 0;
            double percent = 0;

            List answerList;
            List<SurveyOption> optionList;
            for(SurveyQuestion q : list){
                // Only radio and checkbox questions, in any letter case, get option statistics;
                // every other genre falls through to the plain answer list.
                if ("radio".equalsIgnoreCase(q.getGenre()) || "checkbox".equalsIgnoreCase(q.getGenre())) {
                    //单选或者多选，查询答案选项的统计结果
                    count = 0;
                    optionList = surveyOptionService.getQuestionList(q.getId());
                    if (Grapes.isNotEmpty(optionList)) {
                        //如果选项不为空
                        for (SurveyOption option : optionList) {
                            // The total is the sum of the option counts, for example 3 and 1 give
                            // 4.
                            count += option.getTotal();
                        }
                        //总数大于0
                        if (count > 0) {
                            for (SurveyOption option : optionList) {
                                // An option with 3 of 4 votes gets 75.0, which Arith.round rounds
                                // to 2 decimals and stores as text.
                                percent = ((double)option.getTotal() / count) * 100;
                                option.setPercent(Arith.round(percent, 2) + "");
                            }
                        }
                    }
                    // Set even when there are no options, so such a question shows a count of 0
                    // and a possibly empty list.
                    q.setCount(count);
                    q.setOptionList(optionList);
                    //查询其他项
                    if (Grapes.isNotEmpty(q.getOther())) {
                        //其他项的文答案（answer == 1）
                        q.setAnswerList(surveyAnswerService.getQuestionList(q.getId(), Integer.valueOf(1)));
                    }
                } else {
                    // Every answer to the question is listed, and the count is the list size, or 0
                    // when the service returns null.
                    answerList = surveyAnswerService.getQuestionList(q.getId());
                    q.setAnswerList(answerList);
                    if (answerList != null) {
                        q.setCount(answerList.size());
                    } else {
                        q.setCount(0);
                    }
                }

            }
            answerList = null;
            optionList = null;
        }

        setAttribute("questionList", list);
        return "rate";
    }
}
