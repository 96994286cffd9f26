/*
 * Service for tags that counts tag use. updates splits a tag string and, for each name, either
 * saves a new tag with count 1 and the current time or adds one to the stored count. Tags are
 * looked up through the inherited get on the name field.
 */
package cms.service.impl;

import cms.dao.TagDao;
import cms.entity.Tag;
import cms.service.TagService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import grapes.Dates;
import grapes.Grapes;

import ixnolia.action.ActionContext;

/**
 * 标签Service Impl
 * 
 */
public class TagServiceImpl extends ServiceImpl<Tag, String> implements
		TagService {
	private TagDao tagDao = null;

	public TagServiceImpl() {
		tagDao = (TagDao) FireImpl.getDaoImpl("cms",
				"tagDaoImpl");
		tagDao.setAccess(ActionContext.getFireAccess());
		super.setDao(tagDao);
	}

	@Override
	public Tag getName(String name) {
		return this.get("name", name);
	}

	@Override
	public void updates(String tagString) {
		if (Grapes.isEmpty(tagString))
			return;
		String[] tags = null;
		// Comma splitting is chosen only when a comma appears after position 0, so ",a b" splits
		// on whitespace into ",a" and "b", while "a, b" gives "a" and " b", untrimmed.
		if (tagString.indexOf(",") > 0)
			tags = tagString.split(",");
		else
			tags = tagString.split("\\s+");
		if (Grapes.isEmpty(tags))
			return;
		for (int i = 0; i < tags.length; i++) {
			if (Grapes.isEmpty(tags[i]))
				continue;
			Tag obj = getName(tags[i]);
			if (obj == null) {
				obj = new Tag();
				obj.setName(tags[i]);
				obj.setCount(1);
				obj.setTime(Dates.getTimeMillis());
				super.save(obj);
			} else {
				obj.setCount(obj.getCount() + 1);
				super.update(obj);
			}
		}
	}
}
