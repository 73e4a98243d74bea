/*
 * Prints a text summary of an acquisition's FMC recordings to the logger. It reports whether the
 * acquisition is a snapshot and lists its salvos and their types. Then, for each TFM salvo holding
 * FMC, it prints the sampling and signal range figures and one line per transmission/reception
 * channel pair with up to twenty sample values. The acquisition is closed by try-with-resources,
 * and an IOException from opening or reading is rethrown unchecked, so callers need not declare
 * it.
 */
package fr.m2m.capture.review.application;

import fr.m2m.capture.review.IAcquisition;
import fr.m2m.capture.review.ICaptureReviewAPI;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;
import fr.m2m.capture.review.dataAccess.ITfmFmcChannelDataAccess;
import fr.m2m.capture.review.salvo.ISalvo;
import fr.m2m.capture.review.salvo.ITfmSalvo;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class FMCDisplay {

    public static void display(ICaptureReviewAPI captureReviewAPI, File acqFile, ILogger logger) {
        try (IAcquisition acq = captureReviewAPI.openAcquisition(acqFile)) {
            // A snapshot here means exactly one trigger id; zero or several give false.
            boolean snapshot = acq.getTriggerIds().size() == 1;
            logger.println("Acquisition Snapshot = " + snapshot);

            List<ISalvo> salvoList = acq.getSalvos();
            logger.println("Salvo count = " + salvoList.size());
            for (ISalvo salvo : salvoList) {
                logger.println("Salvo " + salvo.getName() + " type = " + salvo.type());
            }
            
            // The first trigger id of the acquisition, so every salvo shows only the signals of
            // that trigger.
            int triggerId = acq.getTriggerIds().iterator().next();
            // The trigger id comes from the acquisition's id collection, so an acquisition with no
            // trigger ids makes next() throw before any FMC is printed.
            for (ISalvo salvo : salvoList) {
                ITfmSalvo tfmSalvo = salvo.asTfmSalvo();
                
                // Salvos for which asTfmSalvo returns null, or whose recording has no FMC, are
                // skipped silently.
                if (tfmSalvo != null && tfmSalvo.getRecording().hasFmc()) {
                    logger.println("FMC of Salvo " + tfmSalvo.getName() + ":");
                    
                    ITfmFmcChannelDataAccess fmcAccess = tfmSalvo.getRecording().createFmcChannelDataAccess();
                    logger.println("Trigger count = " + fmcAccess.getTriggerIds().size());
                    logger.println("Sampling period = " + fmcAccess.getSamplingPeriod());
                    logger.println("Signal value Min = " + fmcAccess.getMinSignalValue() + " Max = " + fmcAccess.getMaxSignalValue() + " Ref = " + fmcAccess.getRefSignalValue());
                    
                    
                    for (int txChannel : fmcAccess.getTransmissionChannelIds()) {
                        // Reception channels are requested per transmission channel, giving one
                        // line for each pair the access reports.
                        for (int rxChannel : fmcAccess.getReceptionChannelIds(txChannel)) {
                            ISignalData fmcSignal = fmcAccess.getSignal(triggerId, txChannel, rxChannel);
                            List<ISampleData> samples = fmcSignal.getSamples();
                            
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("transmission channel id = ").append(txChannel).append("; ");
                            stringBuilder.append("reception channel id = ").append(rxChannel).append(";  ");
                            stringBuilder.append("Sample count = ").append(samples.size()).append(";  ");
                            stringBuilder.append("Start time = ").append(fmcSignal.getStartTime()).append(";  ");
                            stringBuilder.append("End time = ").append(fmcSignal.getEndTime()).append(" : ");
                            
                            // Up to five fraction digits with trailing zeros dropped: 0.1234567
                            // prints as 0.12346 and 2.0 as 2.
                            DecimalFormat numberFormat = new DecimalFormat("0.#####");
                            numberFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US)); // Make sure that the decimal separator is a dot (.)
                            // At most twenty samples per line: a 1500-sample signal shows its
                            // first 20, and a 7-sample signal shows all 7.
                            for (int i = 0, stop = Math.min(20, samples.size()); i < stop; ++i) {
                                stringBuilder.append(numberFormat.format(samples.get(i).getValue()));
                                stringBuilder.append("; ");
                            }
                            
                            logger.println(stringBuilder.toString());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
}
