// Stand-in for the review API that the acquisition software ships (no registry serves it).
package fr.m2m.capture.review.salvo;

import fr.m2m.capture.review.dataAccess.ICScanDataAccess;
import fr.m2m.capture.review.sweep.ISweep;

public interface IStandardSalvo extends ISalvo {

    ISweep getSweep();

    boolean hasCScan();

    ICScanDataAccess createCScanDataAccess();
}
