/*
 * Empty class with no fields or methods, so it holds no configuration state.
 */
package app.pub.systemConfig;

public class SystemConfigBean {
	
}
