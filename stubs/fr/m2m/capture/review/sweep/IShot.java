// Stand-in for the review API that the acquisition software ships (no registry serves it).
package fr.m2m.capture.review.sweep;

import fr.m2m.capture.review.geometry.IRaypath;

public interface IShot {

    IRaypath getRaypath();
}
