import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/** Tell the table what information to display, and edit operations allowed.
* Also observes the element set and passes its changes to the table listeners.
*/
public class ElementTableModel implements TableModel, ModelObserver {

    public ElementTableModel(Project2 elementSet) {
        elements = elementSet;
        elements.addObserver(this);
    }

    /** The number of rows in the table.
    * @return the number of rows
    */
    @Override
    public int getRowCount() {
        return elements.getLayerCount();
    }

    /** We have fixed columns for the properties common to all elements. */
    @Override
    public int getColumnCount() {
        return 7;
    }

    /** Tell the column name.
    * @param column the column number
    * @return an informative string for the column
    */
    @Override
    public String getColumnName(int column) {
            if (column == 0)
                return labels[0];
            if (column == 1)
                return labels[4];
            if (column == 2)
                return labels[5];
            if (column == 3)
                return labels[2];
            if (column == 4)
                return labels[1];
            if (column == 5)
                return labels[3];
            if (column == 6)
                return extraColumnName;
        return "";
    }

    /** Tell the class of the column contents.
    * @param column the column index
    * @return the Class for the column contents
    */
    @Override
    public Class<?> getColumnClass(int column) {
        if (column == 0)
                return String.class;
            if (column == 1)
                return ElementType.class; // Our type
            if (column == 2)
                return Boolean.class;
            if (column == 3)
                return Boolean.class;
            if (column == 4)
                return Boolean.class;
            if (column == 5)
                return Boolean.class;
            if (column == 6)
                return Layer.class;
        return null;
    }

    /** Columns 1 and 6 are editable; columns 2 and 3 only for refracting elements.
    * @param row the row index
    * @param column the column index, 0 for key
    * @return true if the cell can be edited
    */
    @Override
    public boolean isCellEditable(int row, int column) {
        if (column == 1 || column == 6)
            return true;

        if (column == 2 || column == 3) {
            Layer p = elements.getLayer(row);
            if (p.getType() == ElementType.Refracting)
                return true;
            return false;
        }

        return false;
    }

    /** Return the value of the indexed row and column.
    * @param row the row index
    * @param column the column index
    * @return the Object at [row, column]
    */
    @Override
    public Object getValueAt(int row, int column) {
        boolean singleValued = Project2.singleValued;
        Layer p = elements.getLayer(row);
            if (column == 0)
                return p.getName();
            if (column == 1)
                return p.getType();
            if (column == 2) {
                ElementType t = p.getType();
                if (t == ElementType.Refracting)
                    return p.getTopFlag();
                else if (t == ElementType.Base)
                    return false;
                else if (t == ElementType.Free)
                    return true;
                if (!singleValued)
                    return null;
            }
            if (column == 3) {
                ElementType t = p.getType();
                if (t == ElementType.Refracting)
                    return p.getBottomFlag();
                else if (t == ElementType.Base)
                    return true;
                else if (t == ElementType.Free)
                    return true;
                if (!singleValued)
                    return null;
            }
            if (column == 4) {
                ElementType t = p.getType();
                if (t == ElementType.Refracting) {
                    return true;
                } else {
                    return false;
                }
            }
            if (column == 5)
                return p.getOptionFlag();
            if (column == 6)
                return p;
        return null;
    }

    /** Change a property of the element in the row to the supplied value.
    * @param value the new value for the field
    * @param row the row of the table setting
    * @param column the column for the change
    */
    @Override
    public void setValueAt(Object value, int row, int column) {
        boolean singleValued = Project2.singleValued;
        // change property 'column' of the element in 'row'
        Layer p = elements.getLayer(row);

            if (column == 1) {
                p.setType((ElementType) value);
                if (!singleValued)
                    return;
            }

            if (column == 2) {
                if (p.getType() == ElementType.Refracting) {
                    // the previous element is refracting too
                    boolean pregnant = false;
                    int pred = p.getIndex() - 1;
                    if (pred >= 0) {
                        Layer pn = p.getOwner().getLayer(pred);
                        if (pn.getType() == ElementType.Refracting)
                            pregnant = true;
                    }

                    Boolean b = (Boolean) value;
                    if (!(pregnant != true)) {
                        if (!b) {
                            p.setTopFlag(b);
                            if (singleValued)
                                p.setTopFlag(b);
                        }
                    } else {
                        p.setTopFlag(b);
                    }
                }
                if (!singleValued)
                    return;
            }

            if (column == 3) {
                if (p.getType() == ElementType.Refracting) {
                    // the previous element is refracting too
                    boolean pregnant = false;
                    int pred = p.getIndex() - 1;
                    if (pred >= 0) {
                        Layer pn = p.getOwner().getLayer(pred);
                        if (pn.getType() == ElementType.Refracting)
                            pregnant = true;
                    }

                    Boolean b = (Boolean) value;
                    if (!(pregnant != true)) {
                        if (b) {
                            p.setBottomFlag(b);
                            if (singleValued)
                                p.setBottomFlag(b);
                        }
                    } else {
                        p.setBottomFlag(b);
                    }
                }
                if (!singleValued)
                    return;
            }

            if (column == 4) {
                if (p.getType() == ElementType.Refracting) {
                }
                if (!singleValued)
                    return;
            }

            if (column == 5) {
                Boolean v = (Boolean) value;
            }
    }

    /** Notify the table listeners when the element set changes.
    * @param fromModel the model that changed; anything but the element set is ignored
    * @param eventType the kind of change
    */
    @Override
    public void onModelChanged(Object fromModel, String eventType) {
        boolean singleValued = Project2.singleValued;

        try {
            if (fromModel != elements)
                return;

            TableModelEvent ev = new TableModelEvent(this);
                for (int i = 0; i < listeners.size(); i++) {
                    TableModelListener l = listeners.get(i);
                    l.tableChanged(ev);
                    if (singleValued)
                        break;
                }

            ev = new TableModelEvent(this, elements.getLayerCount());
                for (int i = 0; i < listeners.size(); i++) {
                    TableModelListener l2 = listeners.get(i);
                    l2.tableChanged(ev);
                    if (singleValued)
                        break;
                }

            ev = new TableModelEvent(this, elements.getLayerCount() - 1, elements.getLayerCount(), -1, 1);
                for (int i = 0; i < listeners.size(); i++) {
                    TableModelListener l3 = listeners.get(i);
                    l3.tableChanged(ev);
                    if (singleValued)
                        break;
                }
        } catch (Exception exce) {
            ErrorLog.log(exce);
        }
    }

    /** Add a listener that receives notification of changes.
    * @param listener registered to receive notification
    */
    @Override
    public void addTableModelListener(TableModelListener listener) {
        listeners.add(listener);
    }

    /** Stop notifying the listener. */
    @Override
    public void removeTableModelListener(TableModelListener listener) {
        listeners.remove(listener);
    }

    /** The data for the table */
    Project2 elements;

    ArrayList<TableModelListener> listeners = new ArrayList<TableModelListener>();

    private final static String[] labels = new String[6];
    static {
        labels[0] = decode("");
        labels[1] = decode("");
        labels[2] = decode("");
        labels[3] = decode("");
        labels[4] = decode("");
        labels[5] = decode("");
    }

    public static String extraColumnName;
    static {
        extraColumnName = decode("");
    }

    /** XOR-decode a string stored in the class. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
