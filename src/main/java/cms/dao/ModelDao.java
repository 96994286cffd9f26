package cms.dao;

import cms.entity.Model;

import fire.dao.Dao;

import java.util.List;

/**
 * ModelDao
 *
 */
public interface ModelDao extends Dao<Model, String> {
	/**
	 * 模型列表 by is_disabled (callers pass 0: the enabled models); null gives all
	 */
	List<Model> getList(Integer isDisabled);
}
