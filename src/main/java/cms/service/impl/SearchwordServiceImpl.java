/*
 * Tracks search words. The updates method splits a word string into tokens, then either creates a
 * record per new token with pv 1 or raises pv by one on an existing one. Lookup by name goes
 * through the inherited field-based get.
 */
package cms.service.impl;

import cms.dao.SearchwordDao;
import cms.entity.Searchword;
import cms.service.SearchwordService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import grapes.Dates;
import grapes.Grapes;

import ixnolia.action.ActionContext;

/**
 * 表 搜索统计管理实现类
 */
@SuppressWarnings("serial") 
public class SearchwordServiceImpl extends ServiceImpl<Searchword, String> implements SearchwordService {
	
	private SearchwordDao searchwordDao = (SearchwordDao)FireImpl.getDaoImpl("cms", "searchwordDaoImpl");
	
	/**
	 * 构造方法
	 */
	public SearchwordServiceImpl() {
		// The DAO receives ActionContext access before setDao registers it with the base class.
		searchwordDao.setAccess(ActionContext.getFireAccess());
		super.setDao(searchwordDao);
	}

	@Override
	public Searchword getName(String name) {
		return this.get("name", name);
	}

	@Override
	public void updates(String words, String category) {
		if (Grapes.isEmpty(words)) {
			return;
		}
		String[] warr = null;
		// A comma at index 0 does not count, so "a,b" splits on commas while ",a b" splits on
		// whitespace into ",a" and "b".
		if (words.indexOf(",") > 0) {
			warr = words.split(",");
		} else {
			warr = words.split("\\s+");
		}
		if (Grapes.isEmpty(warr)) {
			return;
		}
		// Each token is handled in turn, so a word repeated in the input is looked up again after
		// its earlier save or update.
		for (int i = 0; i < warr.length; i++) {
			if (!Grapes.isEmpty(warr[i])) {
				Searchword tag = this.getName(warr[i]);
				if (tag == null) {
					tag = new Searchword();
					// category and the timestamp are written only when the record is created, and
					// an existing record keeps its own values.
					tag.setGenre(category);
					tag.setName(warr[i]);
					tag.setPv(1);
					tag.setTime(Dates.getTimeMillis());
					super.save(tag);
				} else {
					// For example, a stored pv of 4 becomes 5 after one more search for the same
					// word.
					tag.setPv(tag.getPv() +1);
					super.update(tag);
				}
			}
		}
	}
	
}
