package cms.service;

import cms.entity.Searchword;

import fire.service.Service;

/**
 * 搜索词语接口类
 * 
 */
public interface SearchwordService extends Service<Searchword, String> {
    
    /**
     * 获取搜索词语
     * @param name 词语
     * @return Searchword 搜索关键字
     */
    public Searchword getName(String name);
    
    /**
     * 更新搜索关键字
     * @param name 关键字名称
     * @param category 关键字分类
     */
    public void updates(String name, String category);

}
