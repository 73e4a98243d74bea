// Stand-in for the review API that the acquisition software ships (no registry serves it).
package fr.m2m.capture.review.salvo;

public interface ITfmSalvo extends ISalvo {

    ITfmRecording getRecording();
}
