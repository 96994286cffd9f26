/*
 * Edits the general dictionary tree. listJSON returns one level per call, updateJSON creates or
 * edits entries, dropJSON moves an entry, and delete removes the selected ids. Each node map
 * carries value and remark as well as id, pid, name, path, isParent, isHide and sort, and listing
 * and saving build the map the same way. Moves and parent changes are checked with isSubtree, so
 * an entry never ends up under itself or one of its descendants.
 */
package ixnolia.action.admin;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Grapes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.Action;
import ixnolia.entity.Dictionary;
import ixnolia.service.DictionaryService;

/**
 * 通用字典
 *
 */
public class DictionaryAction extends BaseAdmin
{
	private Dictionary currentDictionary; // 当前字典
	private DictionaryService dictionaryService = (DictionaryService) FireImpl.getServiceImpl("dictionaryServiceImpl");

	/** 新增 */
	public String input() { return "input"; }
	
	/** 列表 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String listJSON()
	{
		List<Map<String, Object>> $list = new ArrayList<Map<String, Object>>(); // 用于返回的数组
		List<Dictionary> $dictionarys = null;
		// An id that matches no entry falls back to the root list, the same as sending no id.
		if (Grapes.isNotEmpty(this.id)) this.currentDictionary = dictionaryService.get(this.id);
		if (this.currentDictionary != null) $dictionarys = dictionaryService.getChildrenList(this.currentDictionary, false);
		else $dictionarys = dictionaryService.getRootList();
		if ($dictionarys != null)
		{
			for (Dictionary $dictionary : $dictionarys)
			{
				Map<String, Object> $map = new HashMap<String, Object>();
				$map.put("id", $dictionary.getId());
				$map.put("pid", $dictionary.getParentId());
				$map.put("isParent", Grapes.getBoolean($dictionary.getIsParent()));
				$map.put("name", $dictionary.getName());
				$map.put("path", $dictionary.getPath());
				$map.put("isHide", Grapes.getBoolean($dictionary.getIsHide()));
				$map.put("sort", $dictionary.getSort());
				$map.put("value", $dictionary.getValue());
				$map.put("remark", $dictionary.getRemark());
				$list.add($map);
			}
		}
		return this.json($list);
	}
	
	/** 选择 */
	public String choose()
	{
		if (Grapes.isNotEmpty(this.getParameter("pid"))) this.setAttribute("tree", dictionaryService.get(this.getParameter("pid")));
		return "choose";
	}
	
	/** 删除 */
	public String delete()
	{
		// The whole ids list is passed to the service in a single call.
		dictionaryService.delete(this.ids);
		return "success";
	}
	
	/**
	 * 拖动字典
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public String dropJSON()
	{
		if (Grapes.isEmpty(this.getParameter("id")) || Grapes.isEmpty(this.getParameter("pid")))
		{
			return this.json(Action.Status.FALSE, this.getMessageValue("global.parameter_error"));
		}
		Dictionary $currentDictionary = dictionaryService.get(this.id);
		if ($currentDictionary == null) return this.json(Action.Status.FALSE, this.getMessageValue("global.data_not_exist"));
		// isSubtree looks for the moved entry's id in the target's path. For example, moving x
		// onto a node with path r,x,y tests ",r,x,y," for ",x,", finds it, and refuses the move.
		if (this.isSubtree(dictionaryService.get(this.getParameter("pid")))) return this.json(Action.Status.FALSE, this.getMessageValue("global.parameter_error"));
		$currentDictionary.setParentId(this.getParameter("pid"));
		dictionaryService.update($currentDictionary);
		return this.json(Action.Status.TRUE, this.getMessageValue("global.success"));
	}
	
	/**
	 * 保存字典信息
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String updateJSON()
	{
		boolean $b = false;
		String $msg = null;
		Map $result = null;
		if (Grapes.isEmpty(this.getParameter("name"))) $msg = this.getMessageValue("global.name_not_empty");
		else
		{
			// sort is parsed once, before the branch, so every entry created in one batch gets the
			// same sort. Entity.SORT is the default.
			int $sort = Grapes.isInteger(this.getParameter("sort"), Entity.SORT);
			if (Grapes.isEmpty(this.getParameter("id")))
			{
				String [] $names = null;
				String $name = this.getParameter("name");
				// A comma is the separator only when it appears after the first character;
				// otherwise the name is split on whitespace. For example, "red,green" and "red
				// green" both create two entries. ",red" has its comma at index 0, so it is split
				// on whitespace instead and saved as the single name ",red".
				if ($name.indexOf(",") > 0) $names = $name.split(",");
				else $names = $name.split("\\s+");
				if (Grapes.isNotEmpty($names))
				{
					for (int $i=0; $i<$names.length; $i++)
					{
						// Names are trimmed; a blank piece (leading space, doubled separator) is skipped.
						$names[$i] = $names[$i].trim();
						if (Grapes.isEmpty($names[$i])) continue;
						// Each piece becomes its own entry, and all of them share parentId,
						// isHide, sort, value and remark.
						this.currentDictionary = new Dictionary();
						this.currentDictionary.setParentId(this.getParameter("parentId"));
						this.currentDictionary.setName($names[$i]);
						this.currentDictionary.setIsHide(Grapes.isInteger(this.getParameter("isHide"), 0));
						this.currentDictionary.setSort($sort);
						this.currentDictionary.setValue(this.getParameter("value"));
						this.currentDictionary.setRemark(this.getParameter("remark"));
						this.currentDictionary = dictionaryService.save(this.currentDictionary);
					}
					$msg = this.getMessageValue("global.success");
					$b = true;
				}
				else $msg = this.getMessageValue("global.name_not_empty");
			}
			else
			{
				this.currentDictionary = dictionaryService.get(this.id);
				// Refuses a parentId that is the edited entry or one of its descendants, because
				// isSubtree matches this.id inside that candidate parent's path.
				if (this.currentDictionary != null && this.isSubtree(dictionaryService.get(this.getParameter("parentId")))) $msg = this.getMessageValue("global.parameter_error");
				else if (this.currentDictionary != null)
				{
					this.currentDictionary.setParentId(this.getParameter("parentId"));
					this.currentDictionary.setName(this.getParameter("name"));
					this.currentDictionary.setIsHide(Grapes.isInteger(this.getParameter("isHide"), 0));
					this.currentDictionary.setSort($sort);
					this.currentDictionary.setValue(this.getParameter("value"));
					this.currentDictionary.setRemark(this.getParameter("remark"));
					dictionaryService.update(this.currentDictionary);
					$msg = this.getMessageValue("global.success");
					$b = true;
				}
				else $msg = this.getMessageValue("global.data_not_exist");
			}
			// After a batch create the reply describes only the last saved entry. On failure the
			// reply has no node map.
			if (this.currentDictionary != null && $b)
			{
				$result = new HashMap();
				$result.put("id", this.currentDictionary.getId());
				$result.put("pid", this.currentDictionary.getParentId());
				$result.put("name", this.currentDictionary.getName());
				$result.put("path", this.currentDictionary.getPath());
				$result.put("isParent", Grapes.getBoolean(this.currentDictionary.getIsParent()));
				$result.put("isHide", Grapes.getBoolean(this.currentDictionary.getIsHide()));
				$result.put("sort", this.currentDictionary.getSort());
				$result.put("value", this.currentDictionary.getValue());
				$result.put("remark", this.currentDictionary.getRemark());
			}
		}
		return this.json($b, $msg, $result);
	}

}
