package ixnolia.admin;

/** A second impl: tasks that share impl and group share one Quartz job */
public class CronDaily extends CronTask {
}
