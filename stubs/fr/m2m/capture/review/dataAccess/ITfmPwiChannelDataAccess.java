// Stand-in for the review API that the acquisition software ships (no registry serves it).
package fr.m2m.capture.review.dataAccess;

import fr.m2m.capture.review.data.standard.ISignalData;

import java.util.Set;

public interface ITfmPwiChannelDataAccess {

    int getShotCount();

    Set<Integer> getReceptionChannelIds(int shotId);

    double getSamplingPeriod();

    double getMinSignalValue();

    double getMaxSignalValue();

    double getRefSignalValue();

    ISignalData getSignal(int triggerId, int shotId, int receptionChannelId);
}
