/*
 * Generic String-keyed Service for Survey, declaring no further methods.
 */
package cms.service;

import cms.entity.Survey;

import fire.service.Service;

public interface SurveyService extends Service<Survey, String>{

}
