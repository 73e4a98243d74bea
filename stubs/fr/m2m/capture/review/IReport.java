// Stand-in for the review API that the acquisition software ships (no registry serves it).
package fr.m2m.capture.review;

import fr.m2m.capture.review.indications.IIndication;

import java.util.List;

public interface IReport {

    List<IIndication> getIndications();
}
