// Stand-in for the review API that the acquisition software ships (no registry serves it).
package fr.m2m.capture.review.data.standard;

import java.util.List;

public interface ISignalData {

    double getStartTime();

    double getEndTime();

    List<ISampleData> getSamples();
}
