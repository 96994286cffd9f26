/*
 * Handles admin pages and JSON calls for recommendation slots (Commend) and the recommended
 * entries stored under them. Page actions such as list, content and edit return view names with
 * data set as request attributes, while save and update return JSON. list adds a "posts" entry
 * count to each slot. delete removes a slot's entries before the slot itself, and content adds a
 * view URL to each entry and uses it as the url when none is set. The inherited id, ids and pager
 * fields carry the request input.
 */
package cms.action.admin;

import cms.entity.Commend;
import cms.service.CommendDataService;
import cms.service.CommendService;

import fire.FireImpl;

import grapes.Grapes;

import java.util.List;
import java.util.Map;

import ixnolia.action.admin.BaseAdmin;

/*
@type 推荐位

@value list 推荐位分页列表，包含每个推荐位下的推荐数
@value choose 推荐位列表
@value content 推荐文章分页列表

@see Commend 推荐位对象
@see List<Commend> 推荐位列表
*/

public class CommendAction extends BaseAdmin{
	private Commend commend;
	private CommendService commendService = (CommendService)FireImpl.getServiceImpl("cms", "commendServiceImpl");
	private CommendDataService commendDataService = (CommendDataService)FireImpl.getServiceImpl("cms", "commendDataServiceImpl");

	/*
	@name 添加页面
	*/
	public String add(){
		// A blank Commend lets the shared input form render with empty values.
		setAttribute("commend", new Commend());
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
		
		// The parameter check reads "id", but the lookup uses the inherited id field.
		commend = commendService.get(id);

		if(commend == null){
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}

		setAttribute("commend", commend);

		return "input";
	}

	/*
	@name 推荐位列表
	*/
	public String list(){
		pager = commendService.findPager(getParameterMap(false), pager);
		List<Map<String, Object>> results = (List)pager.getResults();
		//查找推荐位数
		if(results!=null){
			for(Map<String, Object> result : results){
				try {
					// If counting fails for one slot it shows 0 posts, and the rest of the page
					// still renders.
					result.put("posts", commendDataService.getCommendCount((String)result.get("id")));
				} catch (Exception e) {
					result.put("posts", 0);
				}
			}
		}
	
		setAttribute("pager", pager);
		return "list";
	}

	/*
	@name 选择
	* <br/>@value list 推荐位列表
	*/
	public String choose(){
		List<Commend> list = commendService.getList();
		setAttribute("list", list);
		return "choose";
	}

	/*
	@name 删除推荐位
	* <br/>@return success
	*/
	public String delete(){
		// Entries are deleted before their slot, one slot at a time in the order of ids.
		for(int i=0;i<ids.length;i++){
			//先删除推荐数据
			commendDataService.delete(commendDataService.getCommendList(ids[i]));
			//再删除推荐位
			commendService.delete(ids[i]);
		}
		return "success";
	}

	/*
	@name 推荐内容
	*/
	public String content(){
		if(Grapes.isEmpty(getParameter("commendId"))){
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		
		commend = commendService.get(getParameter("commendId"));

		if(commend == null){
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}

		setAttribute("commend", commend);
		
		pager = commendDataService.findPager(getParameterMap(false), pager);
		List<Map<String, Object>> results = (List)pager.getResults();
		if(results!=null){
			if(Grapes.isNotEmpty(results)){
				for(Map<String, Object> result : results){
					// The template's ${id} is replaced with the entry's contentId, so contentId 42
					// gives the dynamic URL followed by "cms/show.gen?id=42".
					result.put("view", getDynamieUrl() + "cms/show.gen?id=${id}".replaceAll("\\$\\{id\\}", result.get("contentId")+""));
					// 若文章跳转链接为空，则使用文章查看地址
					if(Grapes.isEmpty(result.get("url"))){
						result.put("url", result.get("view"));
					}
				}
			}
		}
		
		setAttribute("pager", pager);
		
		return "content";
	}

	/*
	@name 删除推荐
	* <br/>@return success
	*/
	public String remove(){
		for(int i=0;i<ids.length;i++){
			commendDataService.delete(ids[i]);
		}
		return "success";
	}

	/*
	@name 保存
	*/
	public String save(){
		String msg = null;
		
		if(Grapes.isEmpty(getParameter("name"))){
			return json(false, getMessageValue("global.name_not_empty"));
		}
		String name = getParameter("name");
		
		// save always creates a new slot; update is the path for changing an existing one.
		commend = new Commend();
		commend.setName(name);
		commend.setDescription(getParameter("description"));
		commend.setTemplate(getParameter("template"));

		commend = commendService.save(commend);

		// The returned JSON carries the saved entity from commendService.save, not the local
		// object built above.
		return json(true, getMessageValue("global.success"), commend);
	}

	/*
	@name 修改
	*/
	public String update(){
		String msg = null;
		
		if(Grapes.isEmpty(getParameter("name"))){
			return json(false, getMessageValue("global.name_not_empty"));
		}
		String name = getParameter("name");
		if(Grapes.isEmpty(getParameter("id"))){
			return json(false, getMessageValue("global.id_not_empty"));
		}
		commend = commendService.get(id);

		if(commend == null){
			return json(false, getMessageValue("global.data_not_exist"));
		}
		
		// Description and template are taken from the request as sent, so leaving them out
		// replaces the stored values with whatever getParameter returns.
		commend.setName(name);
		commend.setDescription(getParameter("description"));
		commend.setTemplate(getParameter("template"));

		commendService.update(commend);

		return json(true, getMessageValue("global.success"), commend);
	}
}
