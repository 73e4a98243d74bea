// Stand-in for the review API that the acquisition software ships (no registry serves it).
package fr.m2m.capture.review.geometry;

import java.util.List;

public interface IRaypath {

    /** Index of the point where the ray enters the specimen. */
    int getSpecimenInputIndex();

    List<ILocalPoint> getPoints();
}
