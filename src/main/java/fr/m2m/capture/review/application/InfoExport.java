/*
 * Writes one CSV row per acquisition file of a directory by handing
 * ReportExport.exportAcquisitions a row writer and a header. The five header names must stay in
 * the same order as the writer's cells: file name, acquisition name, then the trigger, salvo and
 * indication counts.
 */
package fr.m2m.capture.review.application;

import fr.m2m.capture.review.ICaptureReviewAPI;

import java.io.File;
import java.io.IOException;

/**
 * Exports one CSV row of general information per acquisition of a directory.
 */
public final class InfoExport {

    public static void export(ICaptureReviewAPI api, File directory, File exportFile, ILogger logger) throws IOException {
        ReportExport.exportAcquisitions(api, directory, exportFile, logger,
                (file, acquisition, buffer) -> buffer.println(file.getName(), acquisition.getName(),
                        acquisition.getTriggerIds().size(), acquisition.getSalvos().size(),
                        acquisition.getReport().getIndications().size()),
                "File", "Name", "Trigger count", "Salvo count", "Indication count");
    }
}
