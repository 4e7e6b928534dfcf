// Stand-in for the app store's in-app review service, which can't be had here.
// It shows no review sheet; its tasks complete as the store's do once the
// sheet is closed: the flow request succeeds, and so does the launched flow.
package review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewFlowManager {

	public Task<ReviewFlowInfo> requestReviewFlow() {
		return Tasks.forResult(new ReviewFlowInfo());
	}

	public Task<Void> launchReviewFlow(Activity activity, ReviewFlowInfo info) {
		return Tasks.forResult(null);
	}
}
