// Stand-in for the review API that the acquisition software ships (no registry serves it).
package fr.m2m.capture.review.dataAccess;

import fr.m2m.capture.review.data.standard.ISignalData;

import java.util.Set;

public interface ITfmFmcChannelDataAccess {

    Set<Integer> getTriggerIds();

    double getSamplingPeriod();

    double getMinSignalValue();

    double getMaxSignalValue();

    double getRefSignalValue();

    Set<Integer> getTransmissionChannelIds();

    Set<Integer> getReceptionChannelIds(int transmissionChannelId);

    ISignalData getSignal(int triggerId, int transmissionChannelId, int receptionChannelId);
}
