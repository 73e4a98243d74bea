/*
 * Console check that opens one acquisition, taken from CAPTURE_ACQ_FILE or an open dialog, and
 * prints the angle at which the ray path enters the specimen for each shot of its first salvo. The
 * acquisition is opened in try-with-resources, so it is closed after the loop even when an
 * exception is thrown. Its dialog uses this class's own static JFileChooser, which starts in the
 * working directory and accepts only .gekko_acq and .capture_acq files.
 */
package fr.m2m.capture.review.application;

import fr.m2m.capture.review.CaptureReviewAPIProvider;
import fr.m2m.capture.review.IAcquisition;
import fr.m2m.capture.review.ICaptureReviewAPI;
import fr.m2m.capture.review.geometry.ILocalPoint;
import fr.m2m.capture.review.salvo.ISalvo;
import fr.m2m.capture.review.sweep.IShot;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class CaptureReviewTestApp {

    public static void main(String[] args) throws IOException {
        final ICaptureReviewAPI captureReviewAPI = CaptureReviewAPIProvider.getCaptureReviewAPI();
            
        if (captureReviewAPI != null) {
            System.err.println("Capture review API detected; Version : " + captureReviewAPI.getCaptureSoftwareVersion());

            String captureAcqFile = System.getProperty("CAPTURE_ACQ_FILE");

            File acqFile = null;
            
            if (captureAcqFile == null || captureAcqFile.isEmpty()) {
                acqFile = selectOneCaptureAcquisition("Select a Capture acquisition file with CScan");
                if (acqFile == null) {
                    System.err.println("Error: Need fullpath on a capture acquisition file!");
                    return;
                }
            } else {
                acqFile = new File(captureAcqFile);
            }
            
            // Two fraction digits always, so 45.0 prints as 45.00.
            DecimalFormat df = new DecimalFormat("0.00");

            try (IAcquisition acq = captureReviewAPI.openAcquisition(acqFile)) {
                System.out.println(acq.getName());
                
                // Only the first salvo is inspected
                ISalvo salvo = acq.getSalvos().get(0);

                //Shots
                for (IShot shot : salvo.asStandardSalvo().getSweep().getShots()) {
                    // The segment from the specimen input point to the next point is the ray
                    // inside the specimen, so that index plus one must still lie within the point
                    // list.
                    int specimenInputIndex = shot.getRaypath().getSpecimenInputIndex();
                    ILocalPoint p1 = shot.getRaypath().getPoints().get(specimenInputIndex);
                    ILocalPoint p2 = shot.getRaypath().getPoints().get(specimenInputIndex + 1);
                    
                    double dz = p2.getZ() - p1.getZ();
                    double dx = p2.getX() - p1.getX();

                    // atan2(dx, dz) measures from the Z axis toward X: dx = 1 and dz = 1 give
                    // 45.00 deg, dx = 0 with dz > 0 gives 0.00, and a negative dx gives a negative
                    // angle.
                    double angleInDegrees = Math.toDegrees(Math.atan2(dx, dz));
                    System.out.println(df.format(angleInDegrees) +" deg");
                }
            }
        } else {
            System.err.println("No Capture review API detected");
        }
    }
    
    public final static JFileChooser fc;
    
    static {
        fc = new JFileChooser();
        fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
    }
    
    /**
     * On approval, only the two listed extensions (in any case) are returned; a chosen directory
     * or any other file gives null.
     */
    private final static File selectOneCaptureAcquisition(String title) {
        fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fc.resetChoosableFileFilters();
        fc.addChoosableFileFilter(new FileFilter() {
            @Override
            public String getDescription() {
                return "Capture acquisition file (*.gekko_acq|*.capture_acq)";
            }

            @Override
            public boolean accept(File f) {
                return f.getName().toLowerCase().endsWith(".gekko_acq") || f.getName().toLowerCase().endsWith(".capture_acq");
            }
        });
        fc.setFileFilter(new FileFilter() {
            @Override
            public String getDescription() {
                return "Capture acquisition file (*.gekko_acq|*.capture_acq)";
            }

            @Override
            public boolean accept(File f) {
                return (f.isDirectory()) || f.getName().toLowerCase().endsWith(".gekko_acq") || f.getName().toLowerCase().endsWith(".capture_acq");
            }
        });
        fc.setDialogTitle(title);
        int ret = fc.showOpenDialog(null);
        File file = fc.getSelectedFile();
        if (ret == JFileChooser.APPROVE_OPTION) {
            if (file.getName().toLowerCase().endsWith(".gekko_acq") || file.getName().toLowerCase().endsWith(".capture_acq")) {
                return file;
            }
            return null;
        } else {
            return null;
        }
    }

}
