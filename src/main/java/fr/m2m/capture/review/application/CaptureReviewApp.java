/*
 * Command-line entry point that picks one export tool from the CAPTURE_REVIEW_TOOL_NAME system
 * property and hands it the review API, a console logger and the files it needs. Each launch
 * method reads its paths from system properties and mostly falls back to Swing dialogs when a path
 * property is missing. A cancelled dialog, an unusable choice or a missing output path prints an
 * error to standard error and returns without exporting. All dialogs share one static
 * JFileChooser, so each selector first resets the selection mode and filters left by the previous
 * call, and the chooser stays in the last visited directory between dialogs.
 */
package fr.m2m.capture.review.application;

import fr.m2m.capture.review.CaptureReviewAPIProvider;
import fr.m2m.capture.review.ICaptureReviewAPI;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class CaptureReviewApp {
	
	/**
	 * Standard output logger
	 */
	private static ILogger logger = new ILogger() {
		@Override
		public void println(String text) {
			System.out.println(text);
		}
	};

	public static void main(String[] args) throws IOException {
		
		final ICaptureReviewAPI captureReviewAPI = CaptureReviewAPIProvider.getCaptureReviewAPI();
		
		// A null provider result only prints a message, so no tool runs and no dialog opens.
		if (captureReviewAPI != null) {
			System.err.println("Capture review API detected; Version : " + captureReviewAPI.getCaptureSoftwareVersion());
			
			String captureReviewToolName =  System.getProperty("CAPTURE_REVIEW_TOOL_NAME");
			if (captureReviewToolName != null && !captureReviewToolName.isEmpty()) {	
				// A String switch compares with equals, so names are case-sensitive: "cscanexport"
				// falls to the default branch and only prints the usage list.
				switch (captureReviewToolName) {
					case "CScanExport":			launchCScanExport(captureReviewAPI, logger); 		break;
					case "FMCExport": 			launchFMCExport(captureReviewAPI, logger);			break;
					case "ReportExport": 		launchReportExport(captureReviewAPI, logger);		break;
					case "IndicationExport":	launchIndicationExport(captureReviewAPI, logger);	break;
					case "InfoExport":          launchInfoExport(captureReviewAPI, logger);         break;
					default :
						System.err.println("Error: Need a valid capture review tool name!");
						System.err.println("Available tools:");
						System.err.println("- CScanExport");
						System.err.println("- FMCExport");
						System.err.println("- ReportExport");
						System.err.println("- InfoExport");
						return;
				}
			} else {
				System.err.println("Error: Need a capture review tool name!");
				System.err.println("Available tools (Use -DCAPTURE_REVIEW_TOOL_NAME=\"toolname\":");
				System.err.println("- CScanExport");
				System.err.println("- FMCExport");
				System.err.println("- ReportExport");
				System.err.println("- InfoExport");
				return;
			}
		} else {
			System.err.println("No Capture review API detected");
		}
	}
	
	/**
	 * Takes a directory and one output file. When CAPTURE_ACQ_FILES_DIR is unset or empty, both
	 * come from dialogs. When it is set, the output must come from CAPTURE_CSV_FILE, because that
	 * branch offers no dialog and a missing value ends at the check below.
	 */
	private static void launchReportExport(ICaptureReviewAPI captureReviewAPI, ILogger logger) throws IOException {
		String captureAcqFilesDir = System.getProperty("CAPTURE_ACQ_FILES_DIR");
		String captureCsvFile = System.getProperty("CAPTURE_CSV_FILE");
		
		File acqFileDir = null;
		File csvFile = null;
		
		if (captureAcqFilesDir == null || captureAcqFilesDir.isEmpty()) {
			
			acqFileDir = selectOneCaptureAcquisitionDirectory("Select a directory with one or more Capture acquisition files");
			if (acqFileDir == null) {
				System.err.println("Error: Need fullpath on a directory!");
				return;
			}
			
			// The default name is capture_report_ followed by the current date, then hours,
			// minutes and seconds, each marked by the quoted letters h, m and s. A cancel leaves
			// csvFile null for the shared check below.
			csvFile = selectOneFileTosaveAs("Capture report", ".capture_report", "capture_report_" + new SimpleDateFormat("yyyy-MM-dd_HH'h'mm'm's's'").format(Calendar.getInstance().getTime()), "(Capture Report Export)");
		} else {
			acqFileDir = new File(captureAcqFilesDir);
			if (captureCsvFile != null) csvFile = new File(captureCsvFile);
		}
		
		// Reached from both branches: a cancelled save dialog, or an unset CAPTURE_CSV_FILE next
		// to a given directory.
		if (csvFile == null) {
			System.err.println("Error: Need fullpath on an capture report file!");
			return;
		}
		
		ReportExport.export(captureReviewAPI, acqFileDir, csvFile, logger);
	}
	
	/**
	 * Needs only the acquisition file, which is CAPTURE_ACQ_FILE if it is set and non-empty, else
	 * the result of an open dialog.
	 */
	private static void launchIndicationExport(ICaptureReviewAPI captureReviewAPI, ILogger logger) throws IOException {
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
		
		IndicationExport.export(captureReviewAPI, acqFile, logger);
	}
	
	/**
	 * The output depends on how the input was given. Interactively, both files are required and
	 * the data is exported. With CAPTURE_ACQ_FILE set, a CAPTURE_CSV_FILE value exports to that
	 * file, while an unset one prints the FMC signals to the logger through FMCDisplay instead.
	 */
	private static void launchFMCExport(ICaptureReviewAPI captureReviewAPI, ILogger logger) {
		String captureAcqFile = System.getProperty("CAPTURE_ACQ_FILE");
		String captureCsvFile = System.getProperty("CAPTURE_CSV_FILE");
		
		File acqFile = null;
		File csvFile = null;
		
		if (captureAcqFile == null || captureAcqFile.isEmpty()) {
			acqFile = selectOneCaptureAcquisition("Select a Capture acquisition file with FMC");
			if (acqFile == null) {
				System.err.println("Error: Need fullpath on a capture acquisition file!");
				return;
			}
			// The dialog only returns names ending in a known acquisition extension, so
			// lastIndexOf finds a dot and the substring drops the extension: "weld.capture_acq"
			// becomes "weld", and .capture_fmc is then appended on save.
			csvFile = selectOneFileTosaveAs("Capture FMC", ".capture_fmc", acqFile.getName().substring(0, acqFile.getName().lastIndexOf(".")), "(CSV Export)");
			if (csvFile == null) {
				System.err.println("Error: Need fullpath on a capture fmc file!");
				return;
			}
		} else {
			acqFile = new File(captureAcqFile);
			
			if (captureCsvFile != null) csvFile = new File(captureCsvFile);
		}
		
		if (csvFile == null) {
			FMCDisplay.display(captureReviewAPI, acqFile, logger);
		} else {
			FMCExport.export(captureReviewAPI, acqFile, csvFile, logger);
		}
	}
	
	/**
	 * Unlike the FMC path, the acquisition and the output are resolved independently. Either
	 * property may be set while the other comes from a dialog, and an empty output property also
	 * opens the dialog.
	 */
	private static void launchCScanExport(ICaptureReviewAPI captureReviewAPI, ILogger logger) {
		String captureAcqFile = System.getProperty("CAPTURE_ACQ_FILE");
		String captureCsvFile = System.getProperty("CAPTURE_CSV_FILE");
		String captureCScanDataType = System.getProperty("CSCAN_DATA_TYPE");
		
		File acqFile = null;
		File csvFile = null;
		
		if (captureAcqFile == null || captureAcqFile.isEmpty()) {
			acqFile = selectOneCaptureAcquisition("Select a Capture acquisition file with CScan");
			if (acqFile == null) {
				System.err.println("Error: Need fullpath on a capture acquisition file!");
				return;
			}
		} else {
			acqFile = new File(captureAcqFile);
		}
		
		if (captureCsvFile == null || captureCsvFile.isEmpty()) {
			// The regex removes the last dot and everything after it, so "a.b.m2k" gives "a.b",
			// and a name with no dot is kept whole.
			csvFile = selectOneFileTosaveAs("Capture CScan", ".capture_cscan", acqFile.getName().replaceFirst("\\.[^.]*$", ""), "(CSV Export)");
			if (csvFile == null) {
				System.err.println("Error: Need fullpath on a capture cscan file!");
				return;
			}
		} else {
			csvFile = new File(captureCsvFile);
		}

		// Value is the default; a CSCAN_DATA_TYPE other than Value, Time or Depth matches no case
		// and leaves it unchanged.
		CScanExport.CScanDataType dataType = CScanExport.CScanDataType.Value;
		if (captureCScanDataType != null) {
			switch (captureCScanDataType) {
			case "Value": dataType = CScanExport.CScanDataType.Value; break;
			case "Time": dataType = CScanExport.CScanDataType.Time; break;
			case "Depth": dataType = CScanExport.CScanDataType.Depth; break;
			}
		}
		
		CScanExport.export(captureReviewAPI, acqFile, csvFile, dataType, logger);
	}
	
	/**
	 * Only a null CAPTURE_CSV_FILE opens the save dialog, which suggests InfosExport and appends
	 * .csv; any defined value, even an empty one, is used directly as the path.
	 */
	private static void launchInfoExport(ICaptureReviewAPI captureReviewAPI, ILogger logger) throws IOException {
		String captureAcqFileDir = System.getProperty("CAPTURE_ACQ_FILES_DIR");
		String captureCsvFile = System.getProperty("CAPTURE_CSV_FILE");
		
		File captureAcqDir = null;
		File captureCsv = null;
		
		if (captureAcqFileDir == null || captureAcqFileDir.isEmpty()) {
			captureAcqDir = selectOneCaptureAcquisitionDirectory("Select a directory with one or more Capture acquisition files");
			if (captureAcqDir == null) {
				System.err.println("Error: Need fullpath on a directory!");
				return;
			}
		} else {
		    captureAcqDir = new File(captureAcqFileDir);
		}
		    
		if (captureCsvFile == null) {
            captureCsv = selectOneFileTosaveAs("csv", ".csv", "InfosExport", "");
            if (captureCsv == null) {
                System.err.println("Error: Need fullpath on a csv file !");
                return;
            }
		} else {
		    captureCsv = new File(captureCsvFile);
		}
		InfoExport.export(captureReviewAPI, captureAcqDir, captureCsv, logger);
	}
	
	/**
	 * Shared by all selectors and created in the static block below. Mode, filters, title and
	 * selected file carry over between calls until each selector overwrites them.
	 */
	public final static JFileChooser fc;
	
	/**
	 * Both the listed filter and the active filter accept any directory. Returns the chosen
	 * directory on approval, and null on cancel or close.
	 */
	private final static File selectOneCaptureAcquisitionDirectory(String title) {
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.resetChoosableFileFilters();
		fc.addChoosableFileFilter(new FileFilter() {
			@Override
			public String getDescription() {
				return "Capture acquisition directory";
			}

			@Override
			public boolean accept(File f) {
				return f.isDirectory();
			}
		});
		// setFileFilter makes this the active filter shown when the dialog opens.
		fc.setFileFilter(new FileFilter() {
			@Override
			public String getDescription() {
				return "Capture acquisition directory";
			}

			@Override
			public boolean accept(File f) {
				return (f.isDirectory());
			}
		});
		fc.setDialogTitle(title);
		int ret = fc.showOpenDialog(null);
		File file = fc.getSelectedFile();
		if (ret == JFileChooser.APPROVE_OPTION) {
			return file;
		} else {
			return null;
		}
	}
	
	/**
	 * Directories stay selectable so the user can browse into them. On approval, only names ending
	 * in .gekko_acq, .capture_acq, .acquire_data or .m2k (in any case) are returned; anything
	 * else, a plain folder included, yields null just like a cancel.
	 */
	private final static File selectOneCaptureAcquisition(String title) {
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fc.resetChoosableFileFilters();
		// This listed filter hides directories, while the active filter set next also shows them
		// for navigation.
		fc.addChoosableFileFilter(new FileFilter() {
			@Override
			public String getDescription() {
				return "Capture/Acquire acquisition file (*.gekko_acq|*.capture_acq|*.acquire_data|*.m2k)";
			}

			@Override
			public boolean accept(File f) {
				return f.getName().toLowerCase().endsWith(".gekko_acq") || f.getName().toLowerCase().endsWith(".capture_acq") || f.getName().toLowerCase().endsWith(".acquire_data") || f.getName().toLowerCase().endsWith(".m2k");
			}
		});
		fc.setFileFilter(new FileFilter() {
			@Override
			public String getDescription() {
				return "Capture/Acquire acquisition file (*.gekko_acq|*.capture_acq|*.acquire_data|*.m2k)";
			}

			@Override
			public boolean accept(File f) {
				return (f.isDirectory()) || f.getName().toLowerCase().endsWith(".gekko_acq") || f.getName().toLowerCase().endsWith(".capture_acq") || f.getName().toLowerCase().endsWith(".acquire_data") || f.getName().toLowerCase().endsWith(".m2k");
			}
		});
		fc.setDialogTitle(title);
		int ret = fc.showOpenDialog(null);
		File file = fc.getSelectedFile();
		if (ret == JFileChooser.APPROVE_OPTION) {
			if (file.getName().toLowerCase().endsWith(".gekko_acq") || file.getName().toLowerCase().endsWith(".capture_acq") || file.getName().toLowerCase().endsWith(".acquire_data") || file.getName().toLowerCase().endsWith(".m2k")) {
				return file;
			}
			return null;
		} else {
			return null;
		}
	}

	static {
		// Runs at class initialization, after the logger field and before main, so the first
		// dialog opens in the working directory (user.dir).
		fc = new JFileChooser();
		fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
	}

	/**
	 * Opens a save dialog and returns the chosen file with fileExtension appended if it is
	 * missing, so "report" with ".csv" gives "report.csv". Returns null on cancel. A null titleSuffix
	 * is left out of the title.
	 */
	private static File selectOneFileTosaveAs(final String fileType,
			final String fileExtension, String fileName, String titleSuffix) {
		// Files only, so the returned path can safely be given the extension.
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fc.resetChoosableFileFilters();
		fc.addChoosableFileFilter(new FileFilter() {
			@Override
			public String getDescription() {
				return fileType + " file (*" + fileExtension + ")";
			}

			@Override
			public boolean accept(File f) {
				return f.getName().toLowerCase().endsWith(fileExtension);
			}
		});
		fc.setFileFilter(new FileFilter() {
			@Override
			public String getDescription() {
				return fileType + " file (*" + fileExtension + ")";
			}

			@Override
			public boolean accept(File f) {
				return (f.isDirectory()) || f.getName().toLowerCase().endsWith(fileExtension);
			}
		});
		fc.setDialogTitle("Select a " + fileType + " file" + (titleSuffix != null ? " " + titleSuffix : ""));
		// Pre-fills the name field; a bare name resolves against the chooser's current directory.
		fc.setSelectedFile(new File(fileName));
		int ret = fc.showSaveDialog(null);
		File file = fc.getSelectedFile();
		if (ret == JFileChooser.APPROVE_OPTION) {
			// The chosen name is lowercased but fileExtension is not, so the check relies on
			// callers passing lowercase extensions, as every caller here does.
			if (file.getName().toLowerCase().endsWith(fileExtension)) {
				return file;
			}
			return new File(file.getAbsolutePath() + fileExtension);
		} else {
			return null;
		}
	}
}
