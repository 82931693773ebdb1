import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * The GLI import: asks for the data file, checks that it is a readable data file and sets up
 * the import job (source) for a new project named after the file; source stays null when
 * the user cancels or the file is not valid.
 */
public class GliSource {
	public BaseItem source;
	protected String projectName;

	public GliSource() {
		try {
			JFileChooser chooser = new JFileChooser();
			FileChooser.setup(chooser);
			// A cancelled dialog returns here, leaving source and projectName null.
			if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return;
			FileChooser.remember(chooser);
			String path = chooser.getSelectedFile().getAbsolutePath();
			Branch branch = new Branch();
			branch.open(path);
			if (!branch.isValid()) {
				JOptionPane.showMessageDialog(null, path, "", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Drops only the last extension: "a.b.sgy" gives "a.b"; a name without a dot stays as
			// it is.
			String base = branch.getName().replaceFirst("\\.[^.]*$", "");
			int suffix = 1;
			// Takes the first free suffix: if base_1 and base_2 exist in the data directory, the
			// project becomes base_3.
			projectName = base + "_" + suffix;
			while (new File(AppContext.getDataDir(), projectName).exists()) projectName = base + "_" + (++suffix);
			ArrayList<String> files = new ArrayList<String>();
			files.add(path);
			SegyParams params = new SegyParams();
			params.settings.put(SegyParams.DATA_DIR, AppContext.getDataDir());
			params.settings.put(SegyParams.PROJECT, projectName);
			params.settings.put(SegyParams.FILES, files);
			// source is set last, so any failure above leaves it null.
			source = params;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/** the name of the project the import makes */
	public String buildParams() {
		// Null when the user cancelled or the file was not valid.
		return projectName;
	}
}
