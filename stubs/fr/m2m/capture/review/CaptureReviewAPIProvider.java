// Stand-in for the review API that the acquisition software ships (no registry serves it).
package fr.m2m.capture.review;

public final class CaptureReviewAPIProvider {

    private CaptureReviewAPIProvider() {
    }

    public static ICaptureReviewAPI getCaptureReviewAPI() {
        return new JsonCaptureReviewAPI();
    }
}
