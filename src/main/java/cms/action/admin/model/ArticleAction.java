/*
 * Runs the admin create, read, update and delete screens for article content. Each handler first
 * runs the inherited content handler. Unless that returns "error", it loads or writes the article
 * row that shares the content's id. view and edit put the article on the page as "article". save
 * and update both end in saveArticle, which creates or updates the article under the content id
 * and replies with JSON that carries the content. pagetitle builds a list of page titles padded or
 * cut to a page count.
 */
package cms.action.admin.model;

import cms.action.admin.ContentAction;
import cms.entity.Article;
import cms.entity.Content;
import cms.service.ArticleService;

import fire.FireImpl;

import grapes.Grapes;

import java.util.ArrayList;
import java.util.List;

import ixnolia.action.Action;

/**
 * 图文信息CRUD
 */
public class ArticleAction extends ContentAction {
    private Article article;
    /**
     * Looked up from the service registry under the "cms" module each time an action instance is
     * created.
     */
    private ArticleService articleService = (ArticleService) FireImpl.getServiceImpl("cms","articleServiceImpl");
    @Override
    public String view() {
        String viewForward = super.view();
        if ("error".equalsIgnoreCase(viewForward)) {
            return viewForward;
        }
        // The article has no key of its own; it is fetched with the id of the content the parent
        // view loaded.
        article = articleService.get(getContent().getId());
        setAttribute("article", article);
        return viewForward;
    }
    @Override
    public String add() {
        String addForward = super.add();
        if ("error".equalsIgnoreCase(addForward)) {
            return addForward;
        }
        return addForward;
    }
    @Override
    public String edit() {
        String editForward = super.edit();
        if ("error".equalsIgnoreCase(editForward)) {
            return editForward;
        }
        Content content = getContent();
        //赋值给article
        article = articleService.get(content.getId());
        setAttribute("article", article);
        // Any non-empty copy parameter turns the edit form into a duplicate, while the article
        // attribute still holds the source article's text.
        if (Grapes.isNotEmpty(getParameter("copy"))) {
            // a copy: the loaded row is the cached instance, which must keep its id
            content = grapes.bean.Beans.mapBean(grapes.bean.Beans.beanMap(content), Content.class);
            // A null id makes the form submit as new content, and pv starts the copy's page views
            // again at zero.
            content.setId(null);
            content.setPv(0);
            setAttribute("content", content);
        }
        return editForward;
    }
    @Override
    public String list() {
        return super.list();
    }
    @Override
    public String delete() {
        // Article rows go first with the same ids array, because each article id equals its
        // content id; the parent then deletes the content rows.
        articleService.delete(ids);
        return super.delete();
    }
    @Override
    public String save() {
        // saveArticle reads getContent() after this step to learn which id the article must use.
        String saveForward = super.save();
        if ("error".equalsIgnoreCase(saveForward)) {
            return saveForward;
        }
        //保存article对象
        return saveArticle();
    }
    @Override
    public String update() {
        String updateForward = super.update();
        if ("error".equalsIgnoreCase(updateForward)) {
            return updateForward;
        }
        return saveArticle();
    }

    /**
     * 设置文档分页标题
     * @return
     */
    public String pagetitle() {
        //获得页面标题
        String page = getParameter("title");
        //分页数量
        Integer size = Grapes.isInteger(getParameter("size"), 1) + 1;
        //如果页面数量不为空，转换为List
        List<String> pageList = Grapes.splitList(page, Article.PAGETITLE_SEPARATOR);
        // With no titles, the list becomes size empty strings, for example four blanks when size
        // is 4.
        if (Grapes.isEmpty(pageList)) {
            pageList = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                pageList.add("");
            }
        } else if (pageList.size() > size) {
            //如果实际分页标题大于分页数量，则取分页数量
            pageList = Grapes.splitList(page, Article.PAGETITLE_SEPARATOR, size);
        } else if (pageList.size() < size) {
            //分页标题小于分页数量
            for (int i = pageList.size() + 1; i <= size; i++) {
                pageList.add("");
            }
        }
        setAttribute("pageList", pageList);
        // The separator goes to the page so it can join the titles back into one pageTitle value.
        setAttribute("pageSeparator", Article.PAGETITLE_SEPARATOR);
        return "pagetitle";
    }

    /**
     * Fills the article from the request and inserts or updates it, keyed by the content id rather
     * than an id of its own.
     */
    private String saveArticle() {
        //更新操作
        boolean update = false;
        Content content = super.getContent();
        // Overwrites the inherited id field with the content id.
        id = content.getId();
        //注意，article的主键是一类的content的主键，不是自己的
        article = articleService.get(id);
        if (article == null) {
            article = new Article();
            //注意：主键是内容的主键
            article.setId(id);
        } else {
            update = true;
        }
        //子标题
        article.setSubtitle(this.getParameter("subtitle"));
        article.setAuthor(this.getParameter("author"));
        //文档内容
        article.setContent(clearWord(this.getParameter("content")));
        //定义分页标题
        article.setPageTitle(this.getParameter("pageTitle"));
        //文档字数
        article.setWordsCount(getWordTotal(article.getContent()));
        if (update) {
            articleService.update(article);
        } else {
            // save returns the stored object, which replaces the local one.
            article = articleService.save(article);
        }
        // The reply carries the content, so the caller learns the content id shared by both rows.
        return json(Action.Status.TRUE, getMessageValue("global.success"), content);
    }
}
