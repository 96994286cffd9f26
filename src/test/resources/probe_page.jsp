<%@ taglib prefix="ix" uri="http://www.ixnolia.com/jstl" %>
query=[<ix:query table="keyword" where="name = ':tag'" order="sort" var="r" varStatus="s" size="10" prompt="none">${s.count}:${r.url};</ix:query>]
file=[<ix:file path="${param.dir}" extes="txt" order="name asc" isflag="true" size="10" var="f" prompt="none">${f.name};</ix:file>]
rss=[<ix:rss path="${param.dir}/feed.xml" var="i" prompt="none">${i.title};</ix:rss>]
data=[<ix:data content="p1|p2|p3" pageshow="true" pagebreak="|" varPager="pg" page="2"/>${pg.results[0]}/${pg.pageCount}]
