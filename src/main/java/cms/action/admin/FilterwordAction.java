/*
 * Manages the sensitive-word list, where each entry holds a pattern, a replacement text and a sort
 * value. list and replace both process entries in ascending sort order. replace runs every stored
 * entry over submitted text through Grapes.filter and returns the result as JSON. save and update
 * validate parameters and report the outcome as JSON; delete removes the selected ids in one call.
 */
package cms.action.admin;

import cms.entity.Filterword;
import cms.service.FilterwordService;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Dates;
import grapes.Grapes;

import java.util.List;
import java.util.Map;

import ixnolia.action.Action;
import ixnolia.action.admin.BaseAdmin;

/*
@type 敏感词库

@value list 敏感词库列表

@see Filterword 敏感词库
@see Pager<Filterword> 敏感词库分页列表
*/

public class FilterwordAction extends BaseAdmin{
	private Filterword filterword;
	private FilterwordService filterwordService = (FilterwordService)FireImpl.getServiceImpl("cms", "filterwordServiceImpl");

	/*
	@name 添加页面
	*/
	public String add(){
		return "input";
	}

	/*
	@name 修改页面
	*/
	public String edit(){
		if(Grapes.isEmpty(getParameter("id"))){
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		
		filterword = filterwordService.get(id);

		if(filterword == null){
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}

		setAttribute("filterword", filterword);

		return "input";
	}

	/*
	@name 敏感词库列表
	*/
	public String list(){
		Map<String, String> params = getParameterMap(false);
		// These values overwrite any orderBy or order sent in the request, so the list is always
		// in ascending sort order.
		params.put("orderBy", "sort");
		params.put("order", "asc");
		
		pager = filterwordService.findPager(params, pager);
		setAttribute("pager", pager);
		
		return "list";
	}

	/*
	@name 删除敏感词库
	* <br/>@return success
	*/
	public String delete(){
		filterwordService.delete(ids);
		return "success";
	}

	/*
	@name 过滤敏感词汇
	*/
	public String replace(){
		String content = getParameter("content");
		if(Grapes.isEmpty(content)){
			return json(Action.Status.FALSE, getMessageValue("global.parameter_error"));
		}
		
		// Each filter receives the text as left by the previous one, so the sort order decides
		// which patterns see already-replaced text.
		List<Filterword> list = filterwordService.getList("sort", "asc");
		if(list != null){
			for(Filterword filterword : list){
				content = Grapes.filter(content, filterword.getPattern(), filterword.getReplacement());
			}
		}

		return json(Action.Status.TRUE, getMessageValue("global.success"), content);
	}

	/*
	@name 保存
	*/
	public String save(){
		String msg = null;
		boolean success = false;
		Object content = null;
		
		if(Grapes.isEmpty(getParameter("pattern"))){
			msg = getMessageValue("cms.pattern_not_empty");
		}else{
			String pattern = getParameter("pattern");

			filterword = new Filterword();
			filterword.setPattern(pattern);
			filterword.setReplacement(getParameter("replacement"));
			// A sort value that is missing or not an integer falls back to Entity.SORT.
			filterword.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
			filterword.setTime(Dates.getTimeMillis());
			// Creation time and the creating user are set only here; update leaves both as they
			// were.
			filterword.setUserId(getLoginUser().getId());
			
			filterword = filterwordService.save(filterword);
			msg = getMessageValue("global.success");
			success = true;
			
		}

		// If the pattern is empty, nothing is saved and the JSON carries false, the message and a
		// null filterword.
		return json(success, msg, filterword);
	}

	/*
	@name 修改
	*/
	public String update(){
		String msg = null;
		boolean success = false;
		Object content = null;
		
		if(Grapes.isEmpty(getParameter("pattern"))){
			msg = getMessageValue("cms.pattern_not_empty");
		}else if(Grapes.isEmpty(getParameter("id"))){
			msg = getMessageValue("global.id_not_empty");
		}else{

			// Failed checks are reported in order (empty pattern, then missing id, then missing
			// row), and each one skips the update.
			filterword = filterwordService.get(id);

			if(filterword == null){
				msg = getMessageValue("global.data_not_exist");
			}else{
				String pattern = getParameter("pattern");

				filterword.setPattern(pattern);
				filterword.setReplacement(getParameter("replacement"));
				filterword.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
				
				filterwordService.update(filterword);
				msg = getMessageValue("global.success");
				success = true;
			}

		}

		return json(success, msg, filterword);
	}
}
