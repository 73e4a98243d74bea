// Stand-in for the review API that the acquisition software ships (no registry serves it).
package fr.m2m.capture.review.indications;

/** An indication of the acquisition report; toString prints its fields. */
public interface IIndication {
}
