package ixnolia.quartz;

import java.util.Map;

/**
 * 定时任务的业务接口
 */
public interface Jobx {

	/**
	 * @param cronMap cronId、cronName、cronImpl、cronParam及触发器信息
	 */
	void execute(Map<Object, Object> cronMap) throws Exception;
}
