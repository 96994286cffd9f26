/*
 * Service for content-model records: it wires the cms model DAO into the generic base service and
 * adds a list query filtered by a disabled flag.
 */
package cms.service.impl;

import cms.dao.ModelDao;
import cms.entity.Model;
import cms.service.ModelService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;

/**
 * 表 内容模型管理实现类
 */
@SuppressWarnings("serial") 
public class ModelServiceImpl extends ServiceImpl<Model, String> implements ModelService {
	
	private ModelDao modelDao = (ModelDao)FireImpl.getDaoImpl("cms", "modelDaoImpl");
	
	/**
	 * 构造方法
	 */
	public ModelServiceImpl() {
		// Access from ActionContext is set on the DAO before setDao.
		modelDao.setAccess(ActionContext.getFireAccess());
		super.setDao(modelDao);
	}

	@Override
	public List<Model> getList(Integer isDisabled) {
		// isDisabled is a boxed Integer, so a null reaches the DAO unchanged and no default is
		// applied here.
		return this.modelDao.getList(isDisabled);
	}
	
}
