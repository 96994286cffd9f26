/*
 * Unchecked exception whose message starts with the place where it was constructed, as long as
 * debug is set, which it is by default.
 */
package fire;

public class FireException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	protected boolean debug = true;
	
	public FireException(Throwable cause) {
		super(cause);
	}
	
	public FireException(String msg,Throwable cause) {
		super(msg, cause);
	}
	
	public FireException(String msg) {
		super(msg);
	}

	@Override
	public String getMessage() {
		return (debug ? location() : "") + super.getMessage();
	}
	
	// simple class name, method and line where the exception was created
	private String location() {
		StackTraceElement[] es = getStackTrace();
		String c = es[0].getClassName();
		int i = c.lastIndexOf('.');
		if(i > 0)
			c = c.substring(i + 1);
		return c + "." + es[0].getMethodName() + "[line:" + es[0].getLineNumber() + "]:";
	}
}
