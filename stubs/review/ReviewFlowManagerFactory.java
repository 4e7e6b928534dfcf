// Stand-in for the app store's in-app review service, which can't be had here:
// hands out the stand-in ReviewFlowManager.
package review;

import android.content.Context;

public class ReviewFlowManagerFactory {

	public static ReviewFlowManager create(Context context) {
		return new ReviewFlowManager();
	}
}
