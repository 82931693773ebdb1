/*
 * Binds one RecordHeader to four Swing editors. populate copies the header's values into the
 * fields and combos, and commit writes them back into the same header object, so populate must run
 * first. The number is shown one-based but stored zero-based, and the type combo's index is used
 * as a DataType ordinal.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

/** Editor components for one record header. */
public class SettingsPanel4 {
   public RecordHeader settings;

   public JTextField indexField;
   public JComboBox<String> typeCombo;
   public JComboBox<String> scalarCombo;
   public JTextField valueField;

   final SettingsPanel3 owner;

   public SettingsPanel4(SettingsPanel3 sp3) {
      owner = sp3;
      indexField = new JTextField("");
      typeCombo = new JComboBox<String>();
      scalarCombo = new JComboBox<String>();
      valueField = new JTextField("");

      // Item order must follow DataType's declaration order, because populate and commit treat the
      // combo index as the ordinal.
      typeCombo.addItem(DataType.Short.Description);
      typeCombo.addItem(DataType.Int.Description);
      typeCombo.addItem(DataType.Float.Description);
      scalarCombo.addItem(NullPolicy.CoordScalar.Description);
      scalarCombo.addItem(NullPolicy.FactorDivide.Description);
   }

   /** Update the components to set the values stored in the header settings. */
   public void populate(RecordHeader h) {
      settings = h;
      // A stored number of 0 displays as 1.
      indexField.setText(Integer.toString(settings.number+1));
      valueField.setText(Integer.toString(settings.size));

      typeCombo.setSelectedIndex(settings.type.ordinal());
      if (settings.mode == NullPolicy.CoordScalar)
         scalarCombo.setSelectedIndex(0);
      else scalarCombo.setSelectedIndex(1);
   }

   /** Update the settings to set the values stored in the components. */
   public void commit() {
      // The one-based entry, bounded 1 to 237, is shifted back, so the stored number lies in 0 to
      // 236.
      settings.number = FieldParser.parseInt(indexField, 1, 1, 237) - 1;
      settings.size = FieldParser.parseInt(valueField, 0, -10000000, 10000000);

      settings.type = DataType.values()[typeCombo.getSelectedIndex()];
      // Any index other than 0 maps to FactorDivide, mirroring populate, which shows every mode
      // other than CoordScalar as index 1.
      if (scalarCombo.getSelectedIndex() == 0)
         settings.mode = NullPolicy.CoordScalar;
      else settings.mode = NullPolicy.FactorDivide;
   }

}
