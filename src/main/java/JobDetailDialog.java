/*
 * Shows a job's name, its start time in the default locale's date-time format and its id in an
 * OK/Cancel box, and records whether OK was chosen. Closing the box counts as not confirmed.
 * isConfirmed gives the answer after open.
 */
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JOptionPane;

/** Shows a running job (name, start, id) and asks whether to stop it. */
public class JobDetailDialog {
	protected String name;
	protected Date created;
	protected String uuid;
	protected boolean confirmed = false;

	public JobDetailDialog(String name, Date created, String uuid) {
		this.name = name;
		this.created = created;
		this.uuid = uuid;
	}

	public void open() {
		String text = name + "\n" + DateFormat.getDateTimeInstance().format(created) + "\n" + uuid;
		confirmed = JOptionPane.showConfirmDialog(null, text, name, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION;
	}

	public boolean isConfirmed() {
		return confirmed;
	}
}
