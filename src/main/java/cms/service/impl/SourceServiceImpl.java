/*
 * Tracks article sources. The updates method splits its input into names and either creates a
 * Source with only the name set or adds one to the count of an existing one. It looks records up
 * through the inherited field-based get.
 */
package cms.service.impl;

import cms.dao.SourceDao;
import cms.entity.Source;
import cms.service.SourceService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import grapes.Grapes;

import ixnolia.action.ActionContext;

/**
 * 表 来源管理实现类
 */
@SuppressWarnings("serial") 
public class SourceServiceImpl extends ServiceImpl<Source, String> implements SourceService {
	
	private SourceDao sourceDao = (SourceDao)FireImpl.getDaoImpl("cms", "sourceDaoImpl");
	
	/**
	 * 构造方法
	 */
	public SourceServiceImpl() {
		// Access from ActionContext goes to the DAO before setDao.
		sourceDao.setAccess(ActionContext.getFireAccess());
		super.setDao(sourceDao);
	}

	@Override
	public Source getName(String name) {
		return this.get("name", name);
	}

	@Override
	public void updates(String sources) {
		if (Grapes.isEmpty(sources)) {
			return;
		}
		String[] warr = null;
		// Commas take priority only when one appears after index 0, and otherwise the text is
		// split on runs of whitespace.
		if (sources.indexOf(",") > 0) {
			warr = sources.split(",");
		} else {
			warr = sources.split("\\s+");
		}
		if (Grapes.isEmpty(warr)) {
			return;
		}
		for (int i = 0; i < warr.length; i++) {
			if (!Grapes.isEmpty(warr[i])) {
				Source tag = this.getName(warr[i]);
				if (tag == null) {
					tag = new Source();
					// Only the name is set here, so the count of a new record is whatever the
					// entity starts with.
					tag.setName(warr[i]);
					tag = super.save(tag);
				} else {
					// For example, a count of 2 becomes 3 for each further occurrence of the name.
					tag.setCount(tag.getCount() +1);
					super.update(tag);
				}
			}
		}
	}
	
}
