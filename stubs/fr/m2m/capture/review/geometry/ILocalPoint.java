// Stand-in for the review API that the acquisition software ships (no registry serves it).
package fr.m2m.capture.review.geometry;

public interface ILocalPoint {

    double getX();

    double getZ();
}
