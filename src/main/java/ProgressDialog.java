/*
 * Shows the progress of a Document2 worker thread: a task table backed by the worker's table
 * model, six labelled status rows ending in a progress bar, and stop and cancel buttons that
 * forward requests to the worker. The dialog never polls by itself. The caller must invoke
 * updateStatus repeatedly, and each call pulls pending messages, elapsed and remaining-time text
 * and progress from the worker's TaskMonitor. After a started worker's thread stops being alive,
 * one call resets the display, and the finished flag keeps that reset from running again.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;

public class ProgressDialog extends BoxPanel implements ActionListener {
   protected TablePanel table = new TablePanel();
   protected JProgressBar progressBar = new JProgressBar();
   protected JLabel primaryLabel = new JLabel("", JLabel.CENTER);
   protected JLabel secondaryLabel = new JLabel("", JLabel.CENTER);
   protected JLabel rateLabel = new JLabel("", JLabel.CENTER);
   protected JLabel statusLabel = new JLabel("", JLabel.CENTER);
   protected JLabel detailLabel = new JLabel("", JLabel.CENTER);
   protected JButton stopButton = new JButton(strings[3]);
   protected JButton cancelButton = new JButton(strings[4]);
   /**
    * Set once the end-of-run reset has been done and never cleared, so a dialog serves a single
    * run.
    */
   protected boolean finished = false;
   protected Document2 worker;
   
   public ProgressDialog(Document2 worker_)
   {
      super(Orientation.Vertical, 3, null);
      try
      {         
         worker = worker_;
         
         // Progress table
         addComponent(table, 10);
         table.getTable().setModel(worker.getTableModel());
         table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
         // AUTO_RESIZE_OFF keeps these minimum widths from being squeezed to fit the viewport; the
         // four column indexes come from the worker and must exist in its model.
         table.getTable().getColumnModel().getColumn(worker.firstWideColumn).setMinWidth(180);
         table.getTable().getColumnModel().getColumn(worker.secondWideColumn).setMinWidth(180);
         table.getTable().getColumnModel().getColumn(worker.mediumColumn).setMinWidth(130);
         table.getTable().getColumnModel().getColumn(worker.narrowColumn).setMinWidth(80);
         
         // Status label and progress bar
         primaryLabel.setBorder(BorderFactory.createRaisedBevelBorder());
         primaryLabel.setForeground(Color.blue);
         progressBar.setMinimum(0);
         // Together with the clamp in updateStatus, a progress value from 0 to 100 fills the bar
         // in steps of one tenth.
         progressBar.setMaximum(1000);
         progressBar.setStringPainted(true);
           
         // Status rows
         FormGrid form = addGrid(3, null, 0);
         // rNum is advanced only after each value cell, so every label and value pair shares one
         // row, giving six rows numbered 0 to 5.
         int rNum = 0;
         form.addCell(new JLabel(strings[1]), rNum, 0, 3, 4);
         form.addCell(primaryLabel, rNum++, 1, 1.0, 10.0);
         form.addCell(new JLabel(strings[0]), rNum, 0, 3, 4);
         form.addCell(secondaryLabel, rNum++, 1, 1.0, 10.0);
         form.addCell(new JLabel(strings[0]), rNum, 0, 3, 4);
         form.addCell(rateLabel, rNum++, 1, 1.0, 10.0);
         form.addCell(new JLabel(strings[2]), rNum, 0, 3, 4);
         form.addCell(statusLabel, rNum++, 1, 1.0, 10.0);
         form.addCell(new JLabel(strings[6]), rNum, 0, 3, 4);
         form.addCell(detailLabel, rNum++, 1, 1.0, 10.0);
         form.addCell(new JLabel(strings[5]), rNum, 0, 3, 4);
         form.addCell(progressBar, rNum++, 1, 1.0, 10.0);         
         LayoutUtil.configure(form, 2, null, true);
         
         // Buttons
         stopButton.addActionListener(this);
         cancelButton.addActionListener(this);
         BoxPanel footer = addBox(Orientation.Horizontal, 3, null, 0);
         footer.addComponent(stopButton, 0);
         footer.addComponent(cancelButton, 0);
         footer.addFiller(10);         
      }
      catch (Exception e)
      {
         ErrorLog.log(e);
      }
   }
   
   @Override
   public void actionPerformed(ActionEvent evt) 
   {
      try
      {         
         if (evt.getSource() == stopButton)
         {
            // Each button only sends a request; the labels and buttons change later, when
            // updateStatus sees the thread end.
            worker.requestStop();
            return;
         }
         if (evt.getSource() == cancelButton)
         {
            worker.requestCancel();
            return;
         }
      }
      catch (Exception e)
      {
         ErrorLog.log(e);
      }
   }
   
   public void updateStatus()
   {
      try
      {
         // Table
         TaskMonitor monitor = worker.getMonitor();
         {
            // Both buttons are usable only while the worker thread is alive.
            stopButton.setEnabled(worker.isAlive());
            cancelButton.setEnabled(worker.isAlive());
            // The changed flag is cleared after firing, so the table is redrawn once for each
            // batch of changes rather than on every call.
            if (monitor.isChanged())
            {
               worker.getTableModel().fireTableDataChanged();
               monitor.setChanged(false);
            }
         }
         
         if (worker.isAlive())
         {
            // Slots 0, 2 and 3 feed the three message labels; when a slot is inactive, its label
            // keeps its previous text.
            if (monitor.isSlotActive(0))
               primaryLabel.setText(monitor.takeSlotMessage(0));
            if (monitor.isSlotActive(2))
               secondaryLabel.setText(monitor.takeSlotMessage(2));
            if (monitor.isSlotActive(3))
               rateLabel.setText(monitor.takeSlotMessage(3));
            statusLabel.setText(monitor.getElapsedText());
            detailLabel.setText(monitor.getEtaText());
            if (monitor.isProgressChanged())
            {
               double value = monitor.consumeProgress();
               // For example, a value of 42.37 gives 423, shown as "42.3"; 150 gives 1500, clamped
               // to 1000 and shown as "100.0"; a negative value gives 0.
               int newProgress = (int)(10 * value);
               newProgress = Math.max(newProgress, 0);
               newProgress = Math.min(newProgress, 1000);
               progressBar.setValue(newProgress);
               progressBar.setString(Double.toString(newProgress / 10d) + "");
            }
         }
         else if (worker.wasStarted() && !finished)
         {
            finished = true;
            Thread.State state = worker.getState();
            // Writes the thread's final state name to standard output.
            System.out.println(strings[7] + state.name());
            progressBar.setValue(0);
            secondaryLabel.setText("");
            rateLabel.setText("");
            statusLabel.setText("");
            // The detail label is not cleared here, so the last remaining-time text stays visible.
            primaryLabel.setText(strings[8]);
            worker.getTableModel().fireTableDataChanged();
         }
      }
      catch (Exception e)
      {
         ErrorLog.log(e);
      }
   }
   /**
    * Label and button text for the dialog, indexed by position and filled once when the class
    * loads.
    */
   private static final String[] strings;
  // Decodes the XOR-masked UI strings
  static {
    String[] buffer = { "", "", "", "", "", "", "", "", "" };
    for (int index = 0; index < buffer.length; index++) {
      char[] chars = buffer[index].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int mask;
        // The mask depends on the character position modulo five, so the same five values repeat
        // along each string.
        switch (i % 5) {
          case 0:
            mask = 49;
            break;
          case 1:
            mask = 63;
            break;
          case 2:
            mask = 45;
            break;
          case 3:
            mask = 110;
            break;
          default:
            mask = 91;
            break;
        }
        chars[i] = (char)(chars[i] ^ mask);
      }
      buffer[index] = new String(chars).intern();
    }
    strings = buffer;
  }
}
