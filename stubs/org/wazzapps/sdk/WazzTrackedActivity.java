// Stand-in for the Wazz SDK (not served here).
package org.wazzapps.sdk;

public interface WazzTrackedActivity {
	String getActivityName();
}
