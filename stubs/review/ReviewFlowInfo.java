// Stand-in for the app store's in-app review service, which can't be had here:
// the ticket that a requested review flow hands to launchReviewFlow.
package review;

public class ReviewFlowInfo {
}
