/*
 * Exports one recording of an acquisition file as a CSV file, and logs progress through the given
 * logger. The export method opens the acquisition and picks the first trigger id. It then scans
 * the salvos for the first TFM recording that has FMC or PWI data and hands its channel data
 * access to the matching CSV writer. Both writers emit the same layout: a block of summary rows, a
 * column header row, then one row per channel pair holding its times, its sample count and every
 * sample value.
 */
package fr.m2m.capture.review.application;

import fr.m2m.capture.review.IAcquisition;
import fr.m2m.capture.review.ICaptureReviewAPI;
import fr.m2m.capture.review.data.standard.ISampleData;
import fr.m2m.capture.review.data.standard.ISignalData;
import fr.m2m.capture.review.dataAccess.ITfmFmcChannelDataAccess;
import fr.m2m.capture.review.dataAccess.ITfmPwiChannelDataAccess;
import fr.m2m.capture.review.salvo.ESalvoType;
import fr.m2m.capture.review.salvo.ISalvo;
import fr.m2m.capture.review.salvo.ITfmRecording;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class FMCExport {

    public static void export(ICaptureReviewAPI api, File file, File exportFile, ILogger logger) {
        // The acquisition is closed by try-with-resources on every path, and an IOException from
        // opening or writing is rethrown unchecked.
        try (IAcquisition acquisition = api.openAcquisition(file)) {
            // Only logged; an acquisition with exactly one trigger id is reported as a snapshot,
            // and nothing below branches on it.
            boolean acquisitionSnapshot = acquisition.getTriggerIds().size() == 1;
            logger.println("Acquisition Snapshot = " + acquisitionSnapshot);

            List<ISalvo> salvos = acquisition.getSalvos();
            logger.println("Salvo count = " + salvos.size());
            // Every exported signal is read for this first trigger id; an acquisition with no
            // trigger ids makes iterator().next() throw NoSuchElementException.
            int selectedTriggerId = acquisition.getTriggerIds().iterator().next();

            boolean fmcFound = false;
            for (ISalvo salvo : salvos) {
                // asTfmSalvo() gives null for other salvo types, so those are passed over.
                if (salvo.type() != ESalvoType.TFM) continue;
                ITfmRecording recording = salvo.asTfmSalvo().getRecording();
                // FMC wins over PWI within the same salvo, and the break after either export means
                // at most one salvo is written.
                if (recording.hasFmc()) {
                    logger.println("Export FMC Channels of Salvo " + salvo.getName()
                            + " into File <" + exportFile.getAbsolutePath() + ">");
                    ITfmFmcChannelDataAccess dataAccess = recording.createFmcChannelDataAccess();
                    exportFMCToCSV(dataAccess, selectedTriggerId, exportFile, logger);
                    logger.println("Export done !");
                    fmcFound = true;
                    break;
                } else if (recording.hasPwi()) {
                    logger.println("Export PWI Channels of Salvo " + salvo.getName()
                            + " into File <" + exportFile.getAbsolutePath() + ">");
                    ITfmPwiChannelDataAccess dataAccess = recording.createPwiChannelDataAccess();
                    exportPWIToCSV(dataAccess, selectedTriggerId, exportFile, logger);
                    logger.println("Export done !");
                    fmcFound = true;
                    break;
                }
            }
            // Also reached when the TFM salvos hold only neither kind of data, so a missing PWI
            // recording is reported with this same FMC message.
            if (!fmcFound) {
                logger.println("No FMC salvo found !");
            }
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void exportFMCToCSV(ITfmFmcChannelDataAccess dataAccess,
                                      int selectedTriggerId,
                                      File exportFile,
                                      ILogger logger) throws IOException {
        // FileWriter truncates any existing file, so a second export to the same path replaces it.
        try (FileWriter fOut = new FileWriter(exportFile)) {
            CSVBuffer buffer = new CSVBuffer();
            // Both formats use US symbols so the decimal separator is always a point whatever the
            // default locale; 0.1234567 prints as 0.12346 and a sampling period of 0.0137 as 0.01.
            DecimalFormat df = new DecimalFormat("0.#####");
            DecimalFormat pf = new DecimalFormat("0.##");
            df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
            pf.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));

            buffer.println("Transmission channel count", dataAccess.getTransmissionChannelIds().size());
            // The reception count is taken from the first transmission channel only, and throws if
            // there are no transmission channels.
            buffer.println("Reception channel count", dataAccess.getReceptionChannelIds(dataAccess.getTransmissionChannelIds().iterator().next()).size());
            buffer.println();
            buffer.println("Signal value min", df.format(dataAccess.getMinSignalValue()));
            buffer.println("Signal value max", df.format(dataAccess.getMaxSignalValue()));
            buffer.println("Signal value ref", df.format(dataAccess.getRefSignalValue()));
            buffer.println("Sampling period", pf.format(dataAccess.getSamplingPeriod()));
            buffer.println();
            buffer.println();
            // Each data row carries one column per sample after the count, so the header names
            // only the first two sample columns and any further values sit under unnamed columns.
            buffer.println("Transmission Channel", "Reception Channel", "Start time", "End time", "Sample count", "Sample#1", "Sample#2");

            // The header text is written and the buffer cleared before the loop, so the buffer
            // only ever holds one row at a time.
            fOut.append(buffer.toString());
            buffer.clear();

            for (int transChannelId : dataAccess.getTransmissionChannelIds()) {
                for (int recepChannelId : dataAccess.getReceptionChannelIds(transChannelId)) {
                    ISignalData signal = dataAccess.getSignal(selectedTriggerId, transChannelId, recepChannelId);
                    buffer.print(transChannelId);
                    buffer.print(recepChannelId);
                    // Start and end times are printed unformatted, unlike the sample values below.
                    buffer.print(signal.getStartTime());
                    buffer.print(signal.getEndTime());
                    List<? extends ISampleData> samples = signal.getSamples();
                    buffer.print(samples.size());
                    for (ISampleData sd : samples) {
                        buffer.print(df.format(sd.getValue()));
                    }
                    buffer.newline();
                    fOut.append(buffer.toString());
                    buffer.clear();
                }
            }
        }
    }

    public static void exportPWIToCSV(ITfmPwiChannelDataAccess dataAccess,
                                      int selectedTriggerId,
                                      File exportFile,
                                      ILogger logger) throws IOException {
        try (FileWriter fOut = new FileWriter(exportFile)) {
            CSVBuffer buffer = new CSVBuffer();
            DecimalFormat df = new DecimalFormat("0.#####");
            DecimalFormat pf = new DecimalFormat("0.##");
            df.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
            pf.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));

            buffer.println("Shot count", dataAccess.getShotCount());
            // The reception count comes from shot 0 alone, although the loop below asks for the
            // reception channels of each shot separately.
            buffer.println("Reception channel count", dataAccess.getReceptionChannelIds(0).size());
            buffer.println();
            buffer.println("Signal value min", df.format(dataAccess.getMinSignalValue()));
            buffer.println("Signal value max", df.format(dataAccess.getMaxSignalValue()));
            buffer.println("Signal value ref", df.format(dataAccess.getRefSignalValue()));
            buffer.println("Sampling period", pf.format(dataAccess.getSamplingPeriod()));
            buffer.println();
            buffer.println();
            buffer.println("Shot", "Reception channel", "Start time", "End time", "Sample count", "Sample#1", "Sample#2");

            fOut.append(buffer.toString());
            buffer.clear();

            // Shot ids are taken as the dense range 0 to getShotCount() minus one; for a count of
            // 3 the rows cover shots 0, 1 and 2.
            for (int shotId = 0; shotId < dataAccess.getShotCount(); ++shotId) {
                for (int recepChannelId : dataAccess.getReceptionChannelIds(shotId)) {
                    ISignalData signal = dataAccess.getSignal(selectedTriggerId, shotId, recepChannelId);
                    buffer.print(shotId);
                    buffer.print(recepChannelId);
                    buffer.print(signal.getStartTime());
                    buffer.print(signal.getEndTime());
                    List<? extends ISampleData> samples = signal.getSamples();
                    buffer.print(samples.size());
                    for (ISampleData sd : samples) {
                        buffer.print(df.format(sd.getValue()));
                    }
                    buffer.newline();
                    fOut.append(buffer.toString());
                    buffer.clear();
                }
            }
        }
    }
}
