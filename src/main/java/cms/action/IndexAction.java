/*
 * Shows the site index, or forwards to the node whose alias matches the request's subdomain when
 * domain mapping is enabled and the node lies under a configured parent.
 */
package cms.action;

import cms.entity.Node;
import cms.service.NodeService;
import cms.util.CMSCommon;

import fire.FireImpl;

import grapes.Grapes;

public class IndexAction extends BaseView {
	private NodeService nodeService=(NodeService)FireImpl.getServiceImpl("cms","nodeServiceImpl");

	public String execute() {
		// 按二级域名别名转到对应栏目
		if (Grapes.isBoolean(getConfig("cms.domain@status"), false)) {
			String p = getConfig("cms.domain.parent");
			if (Grapes.isNotEmpty(p)) {
				String host = getHost();
				String[] h = host.split("\\.");
				String http = this.getRequest().getServerName().toLowerCase();
				String[] s = http.split("\\.");
				int g = h.length;
				int t = s.length;
				// The server name must have more than two labels, no fewer than the configured
				// host, and a first label other than "www"; for "a.b.c", "a" becomes the alias.
				if (t > 2 && t >= g && Grapes.isNotEmpty(s[0]) && !s[0].equals("www")) {
					Node node = nodeService.get("alias", s[0]);
					if (Grapes.isNotEmpty(node)) {
						if (Grapes.getBoolean(node.getIsHide())) {
							return text(getMessageValue("cms.site_is_disabled"));
						}
						// The forward happens only when the node's parentId is in
						// cms.domain.parent; otherwise the index template is used.
						if (Grapes.inArray(p,node.getParentId())!=-1) {
							return forward("/cms/node.gen?id=" + node.getId());
						}
					}
				}
			}
		}
		setTemplate(CMSCommon.getIndexTemplate());
		return "html";
	}
}
