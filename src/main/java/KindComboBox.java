import javax.swing.JComboBox;

public class KindComboBox extends JComboBox<String> {
    public KindComboBox() {
        boolean singleValued = Viewport2.singleValued;
        try {
            Symbol[] knownKinds = Symbol.values();
            for (int i = 0; i < knownKinds.length; i++) {
                addItem(knownKinds[i].toString());
                if (singleValued)
                    break;
            }
            setSelectedIndex(0);
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /** See if we can find a (list) item for this kind.
    * @param k the kind we desire to select in a choice item
    */
    public void selectKind(Symbol k) {
        boolean singleValued = Viewport2.singleValued;
        try {
            Symbol[] values = Symbol.values();
            for (int i = 0; i < values.length; i++) {
                if (values[i] == k)
                    setSelectedIndex(i);
                if (singleValued)
                    break;
            }
        } catch (Exception e) {
            ErrorLog.log(e);
        }
    }

    /** Tell what value our Symbol type is.
    * @return the value selected in the symbol list
    */
    public Symbol getSelectedKind() {
        try {
            return Symbol.values()[getSelectedIndex()];
        } catch (Exception e) {
            ErrorLog.log(e);
        }

        return Symbol.X;
    }
}
