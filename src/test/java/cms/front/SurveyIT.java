/*
 * Makes one node holding five survey contents that differ in start and end dates, vote limit and
 * result visibility, then answers surveys through the captcha and reads the results page. survey()
 * saves the content first and then a Survey row with the same id; question() and option() attach
 * rows to the open survey, so setUp must make it before them. The answer test counts on being the
 * only vote on the open survey, so its totals and percentages start from one voter. The service
 * context from Site.open stays set until tearDown.
 */
package cms.front;

import static org.junit.Assert.assertTrue;

import cms.entity.Content;
import cms.entity.Node;
import cms.entity.Survey;
import cms.entity.SurveyOption;
import cms.entity.SurveyQuestion;
import cms.service.SurveyOptionService;
import cms.service.SurveyQuestionService;
import cms.service.SurveyService;

import fire.FireImpl;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ixnolia.test.Web;

/**
 * Answering a survey behind the captcha (radio, checkbox with an other text, text), the
 * refusals, and the results page with its percentages.
 */
public class SurveyIT {
	private static final String TAG = Site.TAG;
	/**
	 * Milliseconds in one day, for the not-begun and finished windows.
	 */
	private static final long DAY = 86400000L;
	private static Node node;
	/**
	 * Ids of the survey contents, which their Survey rows share.
	 */
	private static String open, notBegun, over, full, hidden;
	private static SurveyQuestion radio, checkbox, text;
	private static SurveyOption a, b, c, d;

	@BeforeClass
	public static void setUp() throws Exception {
		Web.start();
		Site.open();
		long now = System.currentTimeMillis();
		node = Site.node("0", TAG + "survey", 0);
		// With no dates, maxCount 0 and isShow 1, the open survey takes votes and shows its
		// results.
		open = survey("open", null, null, 0, 0, 1);
		notBegun = survey("notbegun", now + DAY, null, 0, 0, 1);
		over = survey("over", now - DAY, now - 1000, 0, 0, 1);
		// maxCount 1 with count already 1 means the limit is reached before any vote.
		full = survey("full", null, null, 1, 1, 1);
		// isShow 0 keeps this survey's results from being shown.
		hidden = survey("hidden", null, null, 0, 0, 0);
		radio = question("单选" + TAG, "radio", null, 1);
		// The other text becomes the placeholder of an extra input named "o" plus an option id.
		checkbox = question("多选" + TAG, "checkbox", "其他", 2);
		text = question("填空" + TAG, "text", null, 3);
		a = option(radio, "甲");
		b = option(radio, "乙");
		c = option(checkbox, "丙");
		d = option(checkbox, "丁");
	}

	@AfterClass
	public static void tearDown() {
		Site.close();
	}

	/**
	 * start and end are Long so that null leaves that side of the window open.
	 */
	private static String survey(String name, Long start, Long end, int maxCount, int count, int isShow) {
		Content content = Site.save(Site.content(node, "survey", TAG + " " + name, System.currentTimeMillis()));
		Survey survey = new Survey();
		survey.setId(content.getId());
		survey.setStartDate(start);
		survey.setEndDate(end);
		survey.setMaxCount(maxCount);
		survey.setCount(count);
		survey.setIsShow(isShow);
		((SurveyService) FireImpl.getServiceImpl("cms", "surveyServiceImpl")).save(survey);
		return content.getId();
	}

	private static SurveyQuestion question(String title, String genre, String other, int sort) {
		SurveyQuestion question = new SurveyQuestion();
		// Questions hang on the open survey, whose id must already be set.
		question.setSurveyId(open);
		question.setTitle(title);
		question.setGenre(genre);
		question.setOther(other);
		question.setSort(sort);
		question.setTime(System.currentTimeMillis());
		return ((SurveyQuestionService) FireImpl.getServiceImpl("cms", "surveyQuestionServiceImpl")).save(question);
	}

	private static SurveyOption option(SurveyQuestion question, String name) {
		SurveyOption option = new SurveyOption();
		option.setSurveyId(open);
		option.setQuestionId(question.getId());
		option.setName(name);
		option.setTime(System.currentTimeMillis());
		return ((SurveyOptionService) FireImpl.getServiceImpl("cms", "surveyOptionServiceImpl")).save(option);
	}

	@Test
	public void answeredSurveyShowsItsResults() throws Exception {
		Web.Client client = new Web.Client();
		String page = client.get("/cms/show.gen?id=" + open);
		// Each answer field is "q" plus the question id, and each choice's value is its option id.
		assertTrue(page, page.contains("<input type=\"radio\" name=\"q" + radio.getId() + "\" value=\"" + a.getId() + "\">甲"));
		assertTrue(page.contains("<input type=\"checkbox\" name=\"q" + checkbox.getId() + "\" value=\"" + d.getId() + "\">丁"));
		assertTrue(page.contains("<input name=\"o" + d.getId() + "\" placeholder=\"其他\">"));
		assertTrue(page.contains("<input name=\"q" + text.getId() + "\">"));
		// The form is a flat list of name and value pairs; the checkbox name appears twice for two
		// choices, and the captcha value sits at index 1.
		String[] form = { "captcha", "wrong", "id", open, "q" + radio.getId(), a.getId(), "q" + checkbox.getId(), c.getId(),
				"q" + checkbox.getId(), d.getId(), "o" + d.getId(), "自填" + TAG, "q" + text.getId(), "文字" + TAG };
		// A captcha is fetched first, so the wrong value is checked against a real code and
		// refused.
		Web.captcha(client);
		assertTrue(client.post("/cms/survey!save.gen", form).contains("验证码错误"));
		// Web.captcha gives the code for this client's session, which the second post sends.
		form[1] = Web.captcha(client);
		assertTrue(client.post("/cms/survey!save.gen", form).contains("操作成功"));

		String results = client.get("/cms/survey.gen?id=" + open);
		assertTrue(results, results.contains("<span id=\"count\">1</span>"));
		// The radio question had one voter: the first option 1 of 1 gives 100.0%, the second 0
		// gives 0.0%.
		assertTrue(results.contains("甲: 1 (100.0%)"));
		assertTrue(results.contains("乙: 0 (0.0%)"));
		// The checkbox got two picks, one each, so the first option has 1 of 2, 50.0%.
		assertTrue(results.contains("丙: 1 (50.0%)"));
		// The other text and the text answer are listed as given.
		assertTrue(results.contains("<li>自填" + TAG + "</li>"));
		assertTrue(results.contains("<li>文字" + TAG + "</li>"));
	}

	@Test
	public void closedOrFullSurveysAndHiddenResultsAreRefused() throws Exception {
		Web.Client client = new Web.Client();
		assertTrue(client.get("/cms/show.gen?id=" + notBegun).contains("<p id=\"state\">调查尚未开始</p>"));
		// Each pair holds a survey id and the message its post must get.
		String[][] refusals = { { notBegun, "调查尚未开始" }, { over, "调查已结束" }, { full, "已达到投票次数上限" } };
		for (String[] refusal : refusals) {
			// A fresh captcha for each post makes sure the refusal comes from the survey's state,
			// not from the captcha check.
			String page = client.post("/cms/survey!save.gen", "captcha", Web.captcha(client), "id", refusal[0]);
			assertTrue(page, page.contains(refusal[1]));
		}
		assertTrue(client.get("/cms/survey.gen?id=" + hidden).contains("调查不公开结果"));
	}
}
