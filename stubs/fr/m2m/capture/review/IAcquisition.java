// Stand-in for the review API that the acquisition software ships (no registry serves it).
package fr.m2m.capture.review;

import fr.m2m.capture.review.salvo.ISalvo;

import java.io.Closeable;
import java.util.List;

public interface IAcquisition extends Closeable {

    String getName();

    List<Integer> getTriggerIds();

    List<ISalvo> getSalvos();

    IReport getReport();
}
