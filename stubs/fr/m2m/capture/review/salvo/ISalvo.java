// Stand-in for the review API that the acquisition software ships (no registry serves it).
package fr.m2m.capture.review.salvo;

public interface ISalvo {

    String getName();

    ESalvoType type();

    /** Null unless the salvo is of type TFM. */
    ITfmSalvo asTfmSalvo();

    /** Null unless the salvo is of type STANDARD. */
    IStandardSalvo asStandardSalvo();
}
