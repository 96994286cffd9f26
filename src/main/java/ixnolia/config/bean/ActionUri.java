package ixnolia.config.bean;

/**
 * ActionUri
 *
 */
public class ActionUri {
	/**
	 * Plain holder for the parts of an action URI. Setters do no validation, so any field may be
	 * null.
	 */
	private String uri;
	private String appUri;
	private String appId;
	private String spaceName;
	private String actionRoute;
	private String actionName;
	private String methodName;
	
	/**
	 * @return the uri
	 */
	public String getUri() {
		return uri;
	}
	/**
	 * @param uri the uri to set
	 */
	public void setUri(String uri) {
		this.uri = uri;
	}
	/**
	 * @return the appUri
	 */
	public String getAppUri() {
		return appUri;
	}
	/**
	 * @param appUri the appUri to set
	 */
	public void setAppUri(String appUri) {
		this.appUri = appUri;
	}
	/**
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}
	/**
	 * @param appId the appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}
	/**
	 * @return the spaceName
	 */
	public String getSpaceName() {
		return spaceName;
	}
	/**
	 * @param spaceName the spaceName to set
	 */
	public void setSpaceName(String spaceName) {
		this.spaceName = spaceName;
	}
	/**
	 * @return the actionRoute
	 */
	public String getActionRoute() {
		return actionRoute;
	}
	/**
	 * @param actionRoute the actionRoute to set
	 */
	public void setActionRoute(String actionRoute) {
		this.actionRoute = actionRoute;
	}
	/**
	 * @return the actionName
	 */
	public String getActionName() {
		return actionName;
	}
	/**
	 * @param actionName the actionName to set
	 */
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	/**
	 * @return the methodName
	 */
	public String getMethodName() {
		return methodName;
	}
	/**
	 * @param methodName the methodName to set
	 */
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	
	@Override
	public String toString() {
		// Uses the runtime simple class name, so a subclass prints its own name. Null fields print
		// as "null".
		return new StringBuilder(getClass().getSimpleName())
			.append("[uri=").append(uri)
			.append(", appUri=").append(appUri)
			.append(", appId=").append(appId)
			.append(", spaceName=").append(spaceName)
			.append(", actionRoute=").append(actionRoute)
			.append(", actionName=").append(actionName)
			.append(", methodName=").append(methodName)
			.append("]").toString();
	}
}
