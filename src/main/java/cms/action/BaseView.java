package cms.action;

import cms.entity.Model;
import cms.service.ModelService;
import cms.util.CMSCommon;

import fire.FireImpl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.UserCenter;

/**
 * 前台基类
 * <p>
 * Binds templates from the CMS template folder; the login user, id, userService and ipseeker
 * come from UserCenter (no login is required).
 */
public class BaseView extends UserCenter {

	/**
	 * 绑定前台模板
	 * <p>
	 * By name within CMSCommon's template folder.
	 */
	protected void setTemplate(String template) {
		setBindTemplate(CMSCommon.getTemplatePrefix(true) + template);
	}

	/**
	 * 内容模型
	 * <p>
	 * A map of id → Model of the models in use.
	 */
	protected Map<String, Model> getModelMap() {
		ModelService modelService = (ModelService) FireImpl.getServiceImpl("cms", "modelServiceImpl");
		Map<String, Model> map = new LinkedHashMap<String, Model>();
		List<Model> list = modelService.getList(0);
		if (list != null) {
			for (Model model : list) {
				map.put(model.getId(), model);
			}
		}
		return map;
	}
}
