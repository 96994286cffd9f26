/*
 * Runs the public search pages. begin copies the request parameters, strips markup and noise from
 * the keyword and records keywords of two or more characters before any action runs. search limits
 * results to a chosen node and its children, exposes the matching models and queries published
 * content. It then enriches each row with a parsed var map, default view and url links, and its
 * node and top node. execute only renders the search form template.
 */
package cms.action;

import cms.entity.Content;
import cms.entity.Model;
import cms.entity.Node;
import cms.service.ContentService;
import cms.service.ModelService;
import cms.service.NodeService;
import cms.service.SearchwordService;

import fire.FireImpl;

import grapes.Grapes;
import grapes.pack.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindAction extends BaseView {
	private Map<String,String> params;//查询参数
	private String keyword;//搜索词
	private Node node;//当前栏目

	private NodeService nodeService=(NodeService)FireImpl.getServiceImpl("cms","nodeServiceImpl");//栏目服务
	private ContentService contentService=(ContentService)FireImpl.getServiceImpl("cms","contentServiceImpl");//内容服务
	private ModelService modelService=(ModelService)FireImpl.getServiceImpl("cms","modelServiceImpl");//模型服务
	private SearchwordService searchwordService=(SearchwordService)FireImpl.getServiceImpl("cms","searchwordServiceImpl");//搜索词服务

	@Override
	protected boolean begin() {
		// If the parent setup fails, the action stops here and the keyword is neither cleaned nor
		// recorded.
		boolean boo=super.begin();
		if(!boo) {
			return boo;
		}
		//初始化变量
		params=new HashMap<>(getParamxMap());
		//搜索词+1
		keyword=params.get("keyword");
		if(Grapes.isNotEmpty(keyword)) {
			// These filters remove tags, quotes, full-width spaces, the text "null", &nbsp; and
			// whitespace before newlines.
			keyword=Grapes.filter(keyword,"<[^>]+>");
			keyword=Grapes.filter(keyword,"['|\"]");
			keyword=Grapes.filter(keyword,"\\u3000|null|\\&nbsp;");
			keyword=Grapes.filter(keyword,"\\s\\n");
			keyword=Grapes.filter(keyword,"\\s*\\n");
			// Length is checked after filtering; for example, "<b>a</b>" becomes "a" and is not
			// recorded.
			if(keyword.length()>=2) {
				searchwordService.updates(keyword,"默认");
			}
		}
		return true;
	}
	@Override
	protected void end() {
		super.end();
	}

	public String execute() {
		setTemplate("find.jsp");
		return "html";
	}

	/**
	 * 搜索内容
	 * @return 返回结果列表
	 */
	public String search() {
		setTemplate("find_search.jsp");
		// A blank keyword renders the template with no pager and no model list.
		if(Grapes.isEmpty(keyword)||Grapes.isEmpty(keyword.trim())) {
			return "html";
		}
		List<Model> models=new ArrayList<>();
		if(Grapes.isNotEmpty(params.get("nodeId"))) {
			node=nodeService.get(params.get("nodeId"));
			if(node!=null){
				Map<String,String> modelMap=node.getModelMap();
				// The models come from the keys of the node's model map, loaded one at a time.
				for(String mid:modelMap.keySet()){
					models.add(modelService.get(mid));
				}
				// nodeIds receives getIdChildids(), so the query covers the node's subtree.
				params.put("nodeIds",node.getIdChildids());
			}
			setAttribute("node",node);
		}else {
			models=modelService.getList(0);
		}
		setAttribute("modelList",models);
		// Only published content is searched, whatever the request asked.
		params.put("status", Content.STATUS_PUBLISH+"");
		pager = contentService.findPager(params, pager);
		if(pager.getResults()!=null){
			Map<String,Node> nodeMap=new HashMap<>();
			List<Map<String,Object>> list=(List<Map<String,Object>>)(List)pager.getResults();
			Map<String,Object> var=null;
			if(Grapes.isNotEmpty(list)){
				for(Map<String,Object> map:list){
					// When var is absent or its JSON fails to parse, varMap is null and the row is
					// still shown.
					if(Grapes.isNotEmpty(map.get("var"))){
						try{
							var=(Map<String,Object>)JSON.toObject((String)map.get("var"),Map.class);
						}catch(Exception e){
							var=null;
						}
					}else{
						var=null;
					}
					map.put("varMap",var);
					if(Grapes.isEmpty(map.get("view"))){
						// The replace acts on the literal only; id 42 gives the dynamic URL
						// followed by "cms/show.gen?id=42".
						map.put("view",this.getDynamieUrl()+"cms/show.gen?id=${id}".replaceAll("\\$\\{id\\}",map.get("id")+""));
					}
					if(Grapes.isEmpty(map.get("url"))){
						map.put("url",map.get("view"));
					}
					Node nodeObj=null;
					String nodeId=(String)map.get("nodeId");
					// nodeMap caches lookups, including null results, so each nodeId and top id is
					// fetched at most once per page.
					if(!nodeMap.containsKey(nodeId)){
						nodeObj=nodeService.get(nodeId);
						nodeMap.put(nodeId, nodeObj);
					}else{
						nodeObj=nodeMap.get(nodeId);
					}
					if(Grapes.isNotEmpty(nodeObj)){
						if(!nodeMap.containsKey(nodeObj.getTopId())){
							nodeMap.put(nodeObj.getTopId(), nodeService.get(nodeObj.getTopId()));
						}
						map.put("node", nodeMap.get(nodeObj.getId()));
						map.put("nodeTop", nodeMap.get(nodeObj.getTopId()));
					}
				}
				var=null;
			}
			list=null;
		}
		setAttribute("pager", pager);
		return "html";
	}
}
