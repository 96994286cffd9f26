/*
 * End-to-end test of the survey model: the survey content with its dates and answer limit, its
 * questions and their options, a visitor's submitted paper, the admin's paper view and statistics,
 * and deletions from answers up to the survey. An anonymous Web.Client answers with a captcha from
 * Web.captcha, its answer fields named q followed by the question id. Later checks rely on the
 * option ids read back from the database after each save.
 */
package cms.admin.content;

import static cms.admin.content.Admin.TAG;
import static ixnolia.test.Web.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ixnolia.test.Web;

import org.junit.Test;

/**
 * A survey content, its questions and options, the submitted papers and the statistics.
 */
public class SurveyIT {

	@Test
	public void surveyQuestionsPapersAndRate() throws Exception {
		Admin a = new Admin();
		String node = a.node();
		// The survey add form carries the maxCount field alongside the common content fields.
		assertTrue(a.get("model/survey!add.gen?nodeId=" + node + "&modelId=survey").contains("name=\"maxCount\""));
		String s = Web.id(a.post("model/survey!save.gen", "nodeId", node, "modelId", "survey", "title", TAG + "-sv", "status", "6",
				"content", "intro", "startDate", "2020-01-01", "endDate", "2099-12-31", "maxCount", "5", "isShow", "1"));
		String edit = a.get("model/survey!edit.gen?id=" + s);
		assertTrue(edit, edit.contains("value=\"2020-01-01\"") && edit.contains("value=\"2099-12-31\"") && edit.contains("name=\"maxCount\" value=\"5\""));
		assertTrue(a.get("model/survey!view.gen?id=" + s).contains("survey_question!list.gen?surveyId=" + s));

		// questions with their options
		String sq = "model/survey_question!";
		assertTrue(a.get(sq + "add.gen?surveyId=" + s).contains("value=\"radio\" checked"));
		assertTrue(a.post(sq + "save.gen", "surveyId", s).contains("标题不能为空"));
		// Options are sent as parallel id[], name[], image[] and hide[] arrays, and an empty id[]
		// makes a new option.
		String q1 = Web.id(a.post(sq + "save.gen", "surveyId", s, "title", "Q1", "genre", "radio", "sort", "1",
				"id[]", "", "name[]", "optA", "image[]", "", "hide[]", "0", "id[]", "", "name[]", "optB", "image[]", "", "hide[]", "0"));
		String q2 = Web.id(a.post(sq + "save.gen", "surveyId", s, "title", "Q2", "genre", "text", "sort", "2"));
		String o = "select id from ixnolia_survey_option where question_id=? and name=?";
		String oa = db(o, q1, "optA"), ob = db(o, q1, "optB");
		// The edit form lists each saved option with its id in an id[] field.
		assertTrue(a.get(sq + "edit.gen?id=" + q1).contains("name=\"id[]\" value=\"" + ob + "\""));
		assertTrue(a.get(sq + "options.gen").contains("name=\"hide[]\""));
		// The update keeps optA by its id and renames it, adds optC with an empty id, and leaves
		// out optB, which optionDelete then removes.
		a.post(sq + "update.gen", "id", q1, "surveyId", s, "title", "Q1", "genre", "radio",
				"id[]", oa, "name[]", "optA2", "image[]", "", "hide[]", "0", "id[]", "", "name[]", "optC", "image[]", "", "hide[]", "0");
		a.get(sq + "optionDelete.gen?id=" + ob);
		String list = a.get(sq + "list.gen?surveyId=" + s);
		// Each option is listed with its answer count in brackets, zero before any paper.
		assertTrue(list, list.contains("optA2 (0)") && list.contains("optC (0)") && !list.contains("optB") && list.contains("Q2"));

		// a visitor's paper, then the admin's view, statistics and deletions
		String c = db(o, q1, "optC");
		Web.Client v = new Web.Client();
		// The radio question's field carries the chosen option id, and the text question's field
		// carries free text.
		v.post("/cms/survey!save.gen", "id", s, "captcha", Web.captcha(v), "q" + q1, c, "q" + q2, "hello");
		String paper = db("select id from ixnolia_survey_paper where survey_id=?", s);
		assertTrue(a.get("model/survey_paper!list.gen?surveyId=" + s).contains("survey_paper!view.gen?id=" + paper));
		String view = a.get("model/survey_paper!view.gen?id=" + paper);
		assertTrue(view, view.contains("optC") && view.contains("hello"));
		String rate = a.get("model/survey_paper!rate.gen?surveyId=" + s);
		// Statistics give each option its count and share: the only paper chose optC, giving 1 and
		// 100.0%, while optA2 gets 0 and 0.0%; text answers are listed as given.
		assertTrue(rate, rate.contains("optC 1 100.0%") && rate.contains("optA2 0 0.0%") && rate.contains("hello"));
		a.get("model/survey_paper!deleteAnswer.gen?id=" + db("select id from ixnolia_survey_answer where paper_id=? and content='hello'", paper));
		// Deleting the text answer leaves the option answer, a single row.
		assertEquals("1", db("select count(*) from ixnolia_survey_answer where paper_id=?", paper));
		a.get("model/survey_paper!delete.gen?ids=" + paper);
		assertNull(db("select id from ixnolia_survey_answer where paper_id=?", paper));
		assertNull(db("select id from ixnolia_survey_paper where id=?", paper));

		a.get(sq + "delete.gen?ids=" + q2);
		assertNull(db("select id from ixnolia_survey_question where id=?", q2));
		a.get("model/survey!delete.gen?ids=" + s);
		// Deleting the survey also removes the options of its remaining question.
		assertNull(db("select id from ixnolia_survey_option where survey_id=?", s));
		assertNull(db("select id from ixnolia_survey where id=?", s));
	}
}
