/*
 * Reads links between content items: getRelatedList finds the rows whose related_content_id is the
 * given id, and getRelatedData finds the row for one pair of ids.
 */
package cms.dao.impl;

import cms.dao.RelatedDao;
import cms.entity.Related;

import fire.dao.impl.DaoImpl;

import java.util.List;

/**
 * RelatedDaoImpl
 * 
 */
public class RelatedDaoImpl extends DaoImpl<Related, String> implements RelatedDao {
	
	@Override
	public List<Related> getRelatedList(String contentId) {
		// The given id is matched against related_content_id, not content_id.
		String sql = "select * from `" + getTable() + "` where related_content_id=:contentId order by `sort` asc, `time` desc";
		return getAccess().createSQL(sql).setParameter("contentId", contentId).list(Related.class);
	}
	
	@Override
	public Related getRelatedData(String relatedContentId, String contentId) {
		String sql = "select * from `" + getTable() + "` where related_content_id=:relatedContentId and content_id=:contentId";
		// Both columns are matched, so the result is the link for this ordered pair only.
		return getAccess().createSQL(sql).setParameter("relatedContentId", relatedContentId).setParameter("contentId", contentId).unlist(Related.class);
	}
	
}
