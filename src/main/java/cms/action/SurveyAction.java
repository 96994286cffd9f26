/*
 * Shows a survey attached to a content item along with per-option vote percentages, and records a
 * submitted answer sheet. execute and save each check that the content is published and inside its
 * publish window, then load the survey under the same id as the content. execute builds each
 * question's option totals and answer lists for survey.jsp. save checks the captcha, the survey
 * state and the vote limit, increments the survey count, and saves a paper. It then saves one
 * answer per accepted option or free-text reply, bumping option totals as it goes. The entity
 * fields hold the objects of the current request.
 */
package cms.action;

import cms.entity.Content;
import cms.entity.Node;
import cms.entity.Survey;
import cms.entity.SurveyAnswer;
import cms.entity.SurveyOption;
import cms.entity.SurveyPaper;
import cms.entity.SurveyQuestion;
import cms.service.ContentService;
import cms.service.NodeService;
import cms.service.SurveyAnswerService;
import cms.service.SurveyOptionService;
import cms.service.SurveyPaperService;
import cms.service.SurveyQuestionService;
import cms.service.SurveyService;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.tools.Arith;
import grapes.tools.Browser;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ixnolia.entity.Area;
import ixnolia.entity.Department;
import ixnolia.service.AreaService;
import ixnolia.service.DepartmentService;

/**
 * <p>
 * 问卷调查
 * </p>
 * 
 */

public class SurveyAction extends BaseView {
	/** 所属省区 */
	private Area area;
	/** 所属片区 */
	private Department department;
	/** 当前节点 */
	private Node node;
	/** 当前内容 */
	private Content content;
	/** 当前问卷 */
	private Survey survey;
	/** 问题的选项 */
	private SurveyOption surveyOption;
	/** 问卷结果 */
	private SurveyPaper surveyPaper;
	/** 问卷的答案 */
	private SurveyAnswer surveyAnswer;

	private AreaService areaService;
	private DepartmentService departmentService;
	private NodeService nodeService;
	private ContentService contentService;

	private SurveyService surveyService;
	private SurveyQuestionService surveyQuestionService;
	private SurveyOptionService surveyOptionService;
	private SurveyPaperService surveyPaperService;
	private SurveyAnswerService surveyAnswerService;

	/**
	 * Services are fetched by name from FireImpl, the cms ones with an extra "cms" argument.
	 */
	public SurveyAction() {
		areaService = (AreaService) FireImpl.getServiceImpl("areaServiceImpl");
		departmentService = (DepartmentService) FireImpl.getServiceImpl("departmentServiceImpl");
		nodeService = (NodeService) FireImpl.getServiceImpl("cms", "nodeServiceImpl");
		contentService = (ContentService) FireImpl.getServiceImpl("cms", "contentServiceImpl");
		surveyService = (SurveyService) FireImpl.getServiceImpl("cms", "surveyServiceImpl");
		surveyQuestionService = (SurveyQuestionService) FireImpl.getServiceImpl("cms", "surveyQuestionServiceImpl");
		surveyOptionService = (SurveyOptionService) FireImpl.getServiceImpl("cms", "surveyOptionServiceImpl");
		surveyPaperService = (SurveyPaperService) FireImpl.getServiceImpl("cms", "surveyPaperServiceImpl");
		surveyAnswerService = (SurveyAnswerService) FireImpl.getServiceImpl("cms", "surveyAnswerServiceImpl");
	}

	@Override
	public String execute() {
		if (Grapes.isEmpty(this.getParameter("id"))) {
			this.addActionError(this.getMessageValue("global.id_not_empty"));
			return "error";
		}

		this.content = contentService.get(id);
		if (content == null) {
			this.addActionError(this.getMessageValue("cms.content_not_exist"));
			return "error";
		}
		if (content.getStatus() != Content.STATUS_PUBLISH) {
			this.addActionError(this.getMessageValue("cms.content_not_publish"));
			return "error";
		}

		Long now = Dates.getTimeMillis();
		if (Grapes.isNotEmpty(content.getPublishTime()) && now < content.getPublishTime()) {
			this.addActionError(this.getMessageValue("cms.content_not_publishtime"));
			return "error";
		}
		if (Grapes.isNotEmpty(content.getUnpublishTime()) && now > content.getUnpublishTime()) {
			this.addActionError(this.getMessageValue("cms.content_unpublishtime"));
			return "error";
		}

		this.node = nodeService.get(this.content.getNodeId());
		if (node == null) {
			this.addActionError(this.getMessageValue("cms.node_not_exist"));
			return "error";
		}
		// A hidden node blocks the survey page just as a missing node does.
		if (Grapes.getBoolean(node.getIsHide())) {
			this.addActionError(this.getMessageValue("cms.node_is_disabled"));
			return "error";
		}
		// 保存节点信息
		this.setAttribute("node", node);

		if (Grapes.isNotEmpty(this.content.getAreaId())) {
			area = areaService.get(this.content.getAreaId());
			this.setAttribute("area", area);
		}
		if (Grapes.isNotEmpty(this.content.getDepartmentId())) {
			department = departmentService.get(this.content.getDepartmentId());
			this.setAttribute("department", department);
		}

		// 读取问卷信息
		survey = surveyService.get(this.id);
		if (survey == null) {
			this.addActionError(this.getMessageValue("global.data_not_exist"));
			return "error";
		}
		// Only an isShow of exactly 1 makes results visible; any other value is rejected.
		if (survey.getIsShow() != 1) {
			this.addActionError(this.getMessageValue("cms.survey_not_show"));
			return "error";
		}
		// 获取问题信息
		List<SurveyQuestion> surveyQuestions = surveyQuestionService.getSurveyList(this.id, 0);
		// 读取问题的答案
		if (Grapes.isNotEmpty(surveyQuestions)) {
			// These are reused across questions; count is reset for every choice question.
			int count;
			double tmp;
			List<SurveyOption> surveyOptions;
			List<SurveyAnswer> surveyAnswers;
			for (SurveyQuestion surveyQuestion : surveyQuestions) {
				// Radio and checkbox are matched ignoring case; every other genre is handled as a
				// free-text question.
				if ("radio".equalsIgnoreCase(surveyQuestion.getGenre()) || "checkbox".equalsIgnoreCase(surveyQuestion.getGenre())) {
					count = 0;
					surveyOptions = surveyOptionService.getQuestionList(surveyQuestion.getId(), 0);
					if (Grapes.isNotEmpty(surveyOptions)) {
						for (SurveyOption surveyOption : surveyOptions) {
							count += surveyOption.getTotal();
						}
						// 计算百分比
						if (count > 0) {
							// Percentages are computed only when count is positive, so no division
							// by zero occurs; with totals 3 and 1 the count is 4 and the options
							// get 75 and 25, rounded to two decimals and stored as strings, while
							// a zero count leaves the percent unset.
							for (SurveyOption surveyOption : surveyOptions) {
								tmp = (double) surveyOption.getTotal() / (double) count * 100;
								surveyOption.setPercent(Arith.round(tmp, 2) + "");
							}
						}
					}
					// For choice questions count is the sum of option totals, so one checkbox
					// sheet can add several votes.
					surveyQuestion.setCount(count);
					surveyQuestion.setOptionList(surveyOptions);
					// 读取其他答案
					if (Grapes.isNotEmpty(surveyQuestion.getOther())) {
						surveyAnswers = surveyAnswerService.getQuestionList(surveyQuestion.getId(), 1);
						surveyQuestion.setAnswerList(surveyAnswers);
					}
				}
				else {// 非选择性题目
					surveyAnswers = surveyAnswerService.getQuestionList(surveyQuestion.getId());
					surveyQuestion.setAnswerList(surveyAnswers);
					// A null answer list counts as zero replies.
					if (surveyAnswers != null) {
						surveyQuestion.setCount(surveyAnswers.size());
					}
					else {
						surveyQuestion.setCount(0);
					}
				}
			}
		}
		survey.setQuestionList(surveyQuestions);

		// The survey reaches the template under the attribute name "show".
		this.setAttribute("show", survey);
		this.setAttribute("content", content);
		this.setTemplate("survey.jsp");

		return "html";
	}

	/**
	 * The captcha is checked first, so a failed captcha loads and writes nothing; its non-null
	 * result is returned unchanged.
	 */
	public String save() {
		// 检查验证码
		String captchaError = checkCaptcha();
		if (captchaError != null) {
			return captchaError;
		}
		if (Grapes.isEmpty(this.getParameter("id"))) {
			this.addActionError(this.getMessageValue("global.id_not_empty"));
			return "error";
		}
		this.content = contentService.get(id);
		if (content == null) {
			this.addActionError(this.getMessageValue("global.data_not_exist"));
			return "error";
		}
		if (content.getStatus() != Content.STATUS_PUBLISH) {
			this.addActionError(this.getMessageValue("cms.content_not_publish"));
			return "error";
		}

		Long now = Dates.getTimeMillis();
		if (Grapes.isNotEmpty(content.getPublishTime()) && now < content.getPublishTime()) {
			this.addActionError(this.getMessageValue("cms.content_not_publishtime"));
			return "error";
		}
		if (Grapes.isNotEmpty(content.getUnpublishTime()) && now > content.getUnpublishTime()) {
			this.addActionError(this.getMessageValue("cms.content_unpublishtime"));
			return "error";
		}
		// 读取问卷信息
		survey = surveyService.get(this.id);
		if (survey == null) {
			this.addActionError(this.getMessageValue("global.data_not_exist"));
			return "error";
		}
		// State 0 means open, -1 means not yet begun, and any other non-zero value is treated as
		// finished.
		if (survey.getState() != 0) {
			if (survey.getState() == -1) {
				this.addActionError(this.getMessageValue("cms.survey_not_begin"));
				return "error";
			}
			else {
				this.addActionError(this.getMessageValue("cms.survey_is_over"));
				return "error";
			}
		}
		// 检测投票數量
		if (survey.getMaxCount() != 0 && survey.getCount() >= survey.getMaxCount()) {
			this.addActionError(this.getMessageValue("cms.survey_max_count"));
			return "error";
		}
		// The survey count is saved before the paper and answers, so a sheet with no answers still
		// counts toward the limit.
		survey.setCount(survey.getCount() + 1);
		surveyService.update(survey);

		// The saved paper is reassigned so its id can be copied into every answer.
		surveyPaper = new SurveyPaper();
		surveyPaper.setSurveyId(survey.getId());
		surveyPaper.setIp(Browser.getIP(this.getRequest()));
		if (Grapes.isNotEmpty(this.getLoginUser())) {
			surveyPaper.setUserId(this.getLoginUser().getId());
			surveyPaper.setUsername((this.getLoginUser().getUsername()));
		}
		surveyPaper.setTime(Dates.getTimeMillis());
		surveyPaper = surveyPaperService.save(surveyPaper);
		// 获取问题信息
		List<SurveyQuestion> surveyQuestions = surveyQuestionService.getSurveyList(survey.getId(), 0);
		if (Grapes.isNotEmpty(surveyQuestions)) {
			String value;
			String values[];
			for (SurveyQuestion surveyQuestion : surveyQuestions) {
				// 选择性质问题
				if ("radio".equalsIgnoreCase(surveyQuestion.getGenre()) || "checkbox".equalsIgnoreCase(surveyQuestion.getGenre())) {
					// Choice answers arrive as parameters named "q" followed by the question id,
					// with several values for a checkbox.
					values = this.getParameterValues("q" + surveyQuestion.getId());
					if (Grapes.isEmpty(values)) {
						continue;
					}
					List<SurveyOption> questionOptions = surveyOptionService.getQuestionList(surveyQuestion.getId(), 0);
					if (Grapes.isEmpty(questionOptions)) {
						continue;
					}
					// chosen stops the same option id from being counted twice within one
					// question.
					Set<String> chosen = new HashSet<String>();
					for (int i = 0; i < values.length; i++) {
						if (Grapes.isEmpty(values[i])) {
							continue;
						}
						surveyOption = surveyOptionService.get(values[i]);
						if (surveyOption == null) {
							continue;
						}
						// Options that are not among this question's options, or that were already
						// counted, are skipped before any total changes.
						if (!containsOption(questionOptions, surveyOption) || !chosen.add(String.valueOf(surveyOption.getId()))) {
							continue;
						}
						// 更新数量
						surveyOption.setTotal(surveyOption.getTotal() + 1);
						surveyOptionService.update(surveyOption);
						// 保存答案
						Integer isOther = 0;
						// The answer text defaults to the option name and is replaced by the "o"
						// plus option id parameter when the question allows other text and that
						// parameter is non-empty, which also sets isOther to 1.
						String content = surveyOption.getName();
						if (Grapes.isNotEmpty(surveyQuestion.getOther())) {
							value = this.getParameter("o" + surveyOption.getId());
							if (Grapes.isNotEmpty(value)) {
								isOther = 1;
								content = value;
							}
						}

						surveyAnswer = new SurveyAnswer();
						surveyAnswer.setPaperId(surveyPaper.getId());
						surveyAnswer.setSurveyId(surveyPaper.getSurveyId());
						surveyAnswer.setQuestionId(surveyQuestion.getId());
						surveyAnswer.setIsOther(isOther);
						surveyAnswer.setContent(content);
						// Every answer shares the paper's timestamp.
						surveyAnswer.setTime(surveyPaper.getTime());
						surveyAnswer = surveyAnswerService.save(surveyAnswer);
						// 单选问题只取第一个有效选项
						if ("radio".equalsIgnoreCase(surveyQuestion.getGenre())) {
							break;
						}
					}
				}
				else {// 非选择性
					// Free-text replies take one value, skip empty ones and never set isOther.
					value = this.getParameter("q" + surveyQuestion.getId());
					if (Grapes.isEmpty(value)) {
						continue;
					}
					surveyAnswer = new SurveyAnswer();
					surveyAnswer.setPaperId(surveyPaper.getId());
					surveyAnswer.setSurveyId(surveyPaper.getSurveyId());
					surveyAnswer.setQuestionId(surveyQuestion.getId());
					surveyAnswer.setContent(value);
					surveyAnswer.setTime(surveyPaper.getTime());
					surveyAnswer = surveyAnswerService.save(surveyAnswer);
				}
			}
			// success is returned whether or not the survey has questions.
			return "success";
		}
		else {
			return "success";
		}

	}

	private boolean containsOption(List<SurveyOption> options, SurveyOption option) {
		// Ids are compared as strings, and null entries in the list are ignored.
		String optionId = String.valueOf(option.getId());
		for (SurveyOption item : options) {
			if (item != null && optionId.equals(String.valueOf(item.getId()))) {
				return true;
			}
		}
		return false;
	}

}
