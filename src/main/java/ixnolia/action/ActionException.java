/*
 * Unchecked exception for failures while an action runs; it declares only a serial version id and
 * relies on the default constructor.
 */
package ixnolia.action;

/**
 * Action执行异常
 */
public class ActionException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
