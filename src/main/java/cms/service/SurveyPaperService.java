/*
 * Generic String-keyed Service for SurveyPaper, adding no methods of its own.
 */
package cms.service;

import cms.entity.SurveyPaper;

import fire.service.Service;

public interface SurveyPaperService extends Service<SurveyPaper, String>{

}
