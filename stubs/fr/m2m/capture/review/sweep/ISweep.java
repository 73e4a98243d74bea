// Stand-in for the review API that the acquisition software ships (no registry serves it).
package fr.m2m.capture.review.sweep;

import java.util.List;

public interface ISweep {

    List<IShot> getShots();
}
