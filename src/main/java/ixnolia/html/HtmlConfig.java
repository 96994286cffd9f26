/*
 * Holds the settings and progress of a batch HTML build: the list of items, the total size, the
 * count done so far (stat), the start time and the page count. The build reads the timeout, delay
 * and interval and writes the page count, and the last three methods derive the elapsed time,
 * remaining time and percentage from these fields.
 */
package ixnolia.html;

import grapes.Dates;

import java.io.Serializable;
import java.util.List;

public class HtmlConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<String> list;
	private String actionUrl;
	private String buildUrl;
	private String user;
	private Long time;
	private int size = 0;
	private int stat = 0;
	private int maxPage = 0;
	/**
	 * Defaults: a pause every 100 pages, lasting 2 seconds, and a 60000 ms fetch timeout.
	 */
	private int delay = 100;
	private int interval = 2;
	private int timeout = 60000;
	private boolean isflag = true;

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public String getBuildUrl() {
		return buildUrl;
	}

	public void setBuildUrl(String buildUrl) {
		this.buildUrl = buildUrl;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getStat() {
		return stat;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	public int getMaxPage() {
		return maxPage;
	}

	public void setMaxPage(int maxPage) {
		this.maxPage = maxPage;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public boolean isIsflag() {
		return isflag;
	}

	public void setIsflag(boolean isflag) {
		this.isflag = isflag;
	}

	/**
	 * The time field must be set first, because unboxing a null Long throws.
	 */
	public long getUsedTime() {
		return Dates.getTimeMillis() - time;
	}

	/**
	 * Projects the total from the average so far: 30000 ms used for stat 3 with size 10 averages
	 * 10000, estimates 100000 and leaves 70000. It returns 0 until stat is positive.
	 */
	public long getRemainTime() {
		long remain = 0;
		if (stat > 0) {
			long used = getUsedTime();
			double average = (double) used / stat;
			double estimate = average * size;
			remain = (long) estimate - used;
		}
		return remain;
	}

	/**
	 * Percentage done, truncated: stat 3 of size 10 gives 30. A one-item batch shows 100 before
	 * anything is counted.
	 */
	public int getLoading() {
		int loading = 0;
		if (size == 1) {
			loading = 100;
		}
		if (stat > 0) {
			loading = (int) (((double) stat / size) * 100);
		}
		return loading;
	}
}
