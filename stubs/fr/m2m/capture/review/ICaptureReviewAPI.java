// Stand-in for the review API that the acquisition software ships (no registry serves it).
package fr.m2m.capture.review;

import java.io.File;
import java.io.IOException;

public interface ICaptureReviewAPI {

    String getCaptureSoftwareVersion();

    IAcquisition openAcquisition(File file) throws IOException;
}
