package cms.dao;

import cms.entity.Related;

import fire.dao.Dao;

import java.util.List;

/**
 * RelatedDao
 *
 */
public interface RelatedDao extends Dao<Related, String> {
	/**
	 * 内容的相关信息 (related_content_id is the owner)
	 */
	List<Related> getRelatedList(String contentId);
	/**
	 * 内容的某一相关信息, or null
	 */
	Related getRelatedData(String relatedContentId, String contentId);
}
