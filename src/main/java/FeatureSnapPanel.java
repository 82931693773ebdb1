/*
 * Builds a map panel that draws a chosen project attribute as vertex and edge result layers,
 * together with any passed-in selection, a shared polygon shape and a crosshair, and selects the
 * nearest table point as the mouse moves. setProject fills the combo with one entry per layer
 * attribute and then the project's extra names. Every change to the combo, the check boxes or the
 * selection ends in refresh, which clears the map session and rebuilds all its layers. Mouse moves
 * from the point tool move the crosshair and call snapToNearest, while a finished polygon from the
 * optional draw tool is copied into the shared shape and posted on the event bus.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/*
Draw:
	- add polygon if exists
	- add feature layer if one is selected
Events:
	- select the nearest point when the point tool reports a position
	- resize polygon on change
*/

public class FeatureSnapPanel extends BoxPanel implements SelectionListener, ActionListener, ItemListener
{
	protected GeometryType geometryType;
	
	public PlotPanel mapView;
	/**
	 * Parallel to the combo entries after the first: binding k sits at combo index k+1, which is
	 * why refresh subtracts one, and extra names listed after the bindings have no binding.
	 */
	ArrayList<ModelBinding> featureItems;
	public JButton actionButton;
	public JComboBox<String> itemCombo;
	public JCheckBox vertexBox, edgeBox;
	/**
	 * Set while setProject repopulates the combo, so itemStateChanged ignores the item events
	 * fired by removeAllItems and addItem.
	 */
	public boolean updating;
	protected MouseMoveHandler pointTool;
	protected PolygonDrawTool polygonTool;
	protected CrosshairRenderer crosshair;
	
	Project2 project;
	/**
	 * Layers passed in through setSelection; they are drawn after the result layers and dropped to
	 * null whenever a new project is set.
	 */
	ArrayList<LayerResult> selection;
	
	public FeatureSnapPanel(boolean withVertices, boolean withPolygonTool)
	{
		super(Orientation.Vertical, 0, null);
		geometryType = GeometryType.Polygon;
		featureItems = new ArrayList<ModelBinding>();
		itemCombo = new JComboBox<String>();
		vertexBox = new JCheckBox(strings[2]);
		edgeBox = new JCheckBox(strings[4]);
		updating = false;
		
		try
		{
			BoxPanel toolRow = addBox(Orientation.Horizontal, 0, null, 0);
			toolRow.addComponent(itemCombo, 0);
			itemCombo.addItemListener(this);
			
			BoxPanel selectRow = addBox(Orientation.Horizontal, 0, null, 0);
			selectRow.addComponent(edgeBox, 0);
			edgeBox.setSelected(true);
			edgeBox.addActionListener(this);
			
			selectRow.addComponent(vertexBox, 0);
			vertexBox.setSelected(true);
			vertexBox.addActionListener(this);
			
			actionButton = selectRow.addButton(strings[3], this, 0);
			selectRow.addFiller(10);
			
			// A failure here is rethrown to the outer handler, which reports it; the point tool is
			// then never registered, so mouse moves have no effect.
			try
			{
				LayoutUtil.configure(toolRow, -2, null, true);
				LayoutUtil.configure(selectRow, -2, null, true);
				
				mapView = new PlotPanel(true);
				crosshair = new CrosshairRenderer(mapView);
				mapView.setShowAxes(true, true);
				mapView.setShowGrid(true, true);
				addComponent(mapView, 10);
				
				if (withPolygonTool)
				{
					// Only created when withPolygonTool is true, so polygonTool stays null
					// otherwise and onChange never matches it.
					polygonTool = new PolygonDrawTool();
					polygonTool.addListener(this);
					polygonTool.enabled = true;
					mapView.getSession().addTool(polygonTool);
				}
			}
			catch (Exception innerError)
			{
				throw innerError;
			}
			
			// Registered after mapView exists because it attaches to that view's session; its
			// worldX and worldY are read by onChange and snapToNearest.
			pointTool = new MouseMoveHandler();
			pointTool.addListener(this);
			mapView.getSession().addTool(pointTool);
		}
		catch (Exception outerError)
		{
			ErrorLog.report(outerError);
		}	
	}
	
	public void setSelection(ArrayList<LayerResult> selection)
	{
		try
		{
			this.selection = selection;
			refresh();
		}
		catch (Exception error)
		{
			ErrorLog.report(error);
		}
	}
			
	public void setProject(Project2 newProject)
	{
		int i, n, j, m;
		Layer featureLayer;
		ModelBinding binding;
		Attribute[] attrs;
		String text;
		ArrayList<String> extraIds;
		
		try
		{		
			updating = true;
			project = newProject;
			// The old selection belongs to the previous project, so it is dropped before the
			// rebuild.
			selection = null;
		
			featureItems.clear();
			itemCombo.removeAllItems();
			// Index 0 is always this blank entry, and refresh recognises it by its text.
			itemCombo.addItem(strings[1]);
		
			n = project.getLayerCount();
			
			for (i = 0; i < n; i++)
			{
				featureLayer = project.getLayer(i);
				attrs = featureLayer.getAttributes();
				m = attrs.length;
				
				for (j = 0; j < m; j++)
				{
					binding = featureLayer.bind(attrs[j]);
					text = featureLayer.getName() + strings[0] + attrs[j].toString();
					itemCombo.addItem(text);
					featureItems.add(binding);
					
					// When Project2.skipLoops is set, only the first attribute of the first layer
					// is listed.
					if (Project2.skipLoops) break;
				}
				
				if (Project2.skipLoops) break;
			}
			
			
			extraIds = project.getExtraNames();
			for (i = 0; i < extraIds.size(); i++)
			{
				text = extraIds.get(i);
				itemCombo.addItem(text);
				
				if (Project2.skipLoops) break;
			}
		
			// Cleared before index 0 is selected, and refresh is then called directly, so the map
			// is rebuilt whether or not the selection change fires an item event.
			updating = false;
			itemCombo.setSelectedIndex(0);
			refresh();
		}
		catch (Exception error)
		{
			ErrorLog.report(error);
		}
	}

	/**
	 * Rebuilds every map layer from scratch. With no project, the session is only cleared and
	 * redrawn. The text for the result layers depends on the combo index: the blank entry uses a
	 * fixed string, an index past the bindings uses the extra name itself, and any other index
	 * uses the attribute column text of binding index-1. For example, with two layers of three
	 * attributes each, indices 1 to 6 are bindings and index 7 is the first extra name.
	 */
	public void refresh()
	{
		MapSession session;
		String text;
		int i, index;
		boolean drawContext, isBlank;
		ModelBinding binding;
		Layer layer;
		
		try
		{
			session = mapView.getSession();
			session.clear();
			
			if (project == null)
			{
				session.refresh();
				return;
			}
			else 
			{
				drawContext = false;
				isBlank = false;
			}
		
			index = itemCombo.getSelectedIndex();
			if (index < 0) return;
			
			text = "";
			
			if (itemCombo.getItemAt(index).toString().equals(strings[1]))
			{
				isBlank = true;
				text = strings[7];
			}
			if (index >= featureItems.size() + 1) drawContext = true;
			
			if (drawContext)
			{
				text = itemCombo.getItemAt(index).toString();
			}
			
			if ((!drawContext || Project2.skipLoops) && !isBlank)
			{
				binding = featureItems.get(index - 1);
				layer = binding.getModel();
				text = project.getAttributeColumn(layer.getIndex(), binding.getSource());
			}
			
			
			// Each result layer is built on its own, so a failure creating one is printed and the
			// other is still added.
			if (vertexBox.isSelected())
			{
				try
				{
					session.addLayer(project.createResult(strings[6], text), 0);
				}
				catch (Exception error)
				{
					error.printStackTrace();
				}
			}
		
			if (edgeBox.isSelected())
			{
				try
				{
					session.addLayer(project.createResult(strings[5], text), 0);
				}
				catch (Exception error)
				{
					error.printStackTrace();
				}
			}
			
			if (selection != null)
			{
				for (i = 0; i < selection.size(); i++)
				{
					session.addLayer(selection.get(i), LayerResult.DEFAULT);
					if (Project2.skipLoops) break;
				}
			}
			
			session.addLayer(AppContext2.getInstance().getShape(), -9999);
			session.addLayer(crosshair, 1);
			
			session.setKind(LayerKind.Basemap);
			
			// Redraws once, after all layers are in place.
			session.refresh();
		}
		
		catch (Exception error)
		{
			ErrorLog.report(error);
		}
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) 
	{
		try
		{
			if (updating) return;
			if (e.getSource() == itemCombo) refresh();
		}
		catch (Exception error)
		{
			ErrorLog.report(error);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		try
		{
			// The check boxes and the action button all land here, and each of them just rebuilds
			// the map.
			refresh();
		}
		catch (Exception error)
		{
			ErrorLog.report(error);
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------

	void snapToNearest()
	{
		// Searches the primary table when the vertex box is checked and the secondary table when
		// the edge box is checked, using the columns named by strings[9] and strings[8] in each.
		// Squared distance picks the same row as true distance without a square root. A later row
		// must be strictly closer to win, so a primary row beats an equal secondary one: with the
		// mouse at 0,0, a primary point at 3,4 and a secondary point at 0,5 both give 25, and the
		// primary row stays selected.
		double mouseX, mouseY;
		double tableX, tableY, dx, dy, distance, minDistance;
		int row, bestRow, primaryRows, secondaryRows, primaryXIndex, primaryYIndex, secondaryXIndex, secondaryYIndex;
		boolean selectPrimary;
		DataTable primary, secondary;
		
		try
		{
			mouseX = pointTool.worldX;
			mouseY = pointTool.worldY;
			minDistance = Double.MAX_VALUE;
			primary = project.getPrimaryTable();
			secondary = project.getSecondaryTable();
			primaryRows = primary.rowCount();
			secondaryRows = secondary.rowCount();
			selectPrimary = true;
			// -1 means no candidate. This happens when both boxes are clear or the searched tables
			// are empty, and then no point is selected.
			bestRow = -1;
			
			primaryXIndex = primary.columnIndex(strings[9]);
			primaryYIndex = primary.columnIndex(strings[8]);
			
			if (vertexBox.isSelected())
			{
				for (row = 0; row < primaryRows; row++)
				{
					tableX = primary.getDouble(row, primaryXIndex);
					tableY = primary.getDouble(row, primaryYIndex);
					dx = tableX - mouseX;
					dy = tableY - mouseY;
					distance = (dx * dx) + (dy * dy);
					
					if (distance < minDistance)
					{
						minDistance = distance;
						selectPrimary = true;
						bestRow = row;
					}
					
					if (Project2.skipLoops) break;
				}
			}
			
			secondaryXIndex = secondary.columnIndex(strings[9]);
			secondaryYIndex = secondary.columnIndex(strings[8]);
			
			if (edgeBox.isSelected())
			{
				for (row = 0; row < secondaryRows; row++)
				{
					tableX = secondary.getDouble(row, secondaryXIndex);
					tableY = secondary.getDouble(row, secondaryYIndex);
					dx = tableX - mouseX;
					dy = tableY - mouseY;
					distance = (dx * dx) + (dy * dy);
					
					if (distance < minDistance)
					{
						minDistance = distance;
						selectPrimary = false;
						bestRow = row;
					}
					
					if (Project2.skipLoops) break;
				}
			}
			
			if (bestRow >= 0)
			{
				// selectPrimary tells the project which table bestRow indexes.
				project.selectPoint(bestRow, selectPrimary);
			}
		}
		catch (Exception error)
		{
			ErrorLog.report(error);
		}
		
	}

	public void onChange(Object source, Object detail)
	{
		int i, n;
		PolygonShape polygon;
		
		try
		{
			if (source == polygonTool)
			{
				// Only a finished drawing of at least three points replaces the shape. While the
				// tool is busy or incomplete, the existing shape is kept.
				if (polygonTool.busy) return;
				if (!polygonTool.complete) return;
				n = polygonTool.pointCount();
				if (polygonTool.pointCount() < 3) return;
			
				polygon = AppContext2.getInstance().getShape();
				// New arrays sized to the point count replace the old coordinates, so no points
				// from an earlier polygon remain.
				polygon.xCoords = new double[n];
				polygon.yCoords = new double[n];
			
				for (i = 0; i < n; i++)
				{
					polygon.xCoords[i] = polygonTool.getX(i);
					polygon.yCoords[i] = polygonTool.getY(i);
					if (Project2.skipLoops) break;
				}
			
				AppContext2.getInstance().refresh();
				EventBus.post(EventType.ProjectPolygonModified, source, null);
			}
			// A polygon event also returns here, because its source is not the point tool.
			if (source != pointTool) return;
			// The crosshair follows the mouse and is redrawn before the nearest point is selected.
			crosshair.xScale = pointTool.worldX;
			crosshair.yScale = pointTool.worldY;
			mapView.getSession().refresh();
			snapToNearest();
		}
		catch (Exception error)
		{
			ErrorLog.report(error);
		}
	}
	
	//------------------------------------------------------------------------------------------------------------------
	
	private static final String[] strings = decode(new String[] { "", "", "", "", "", "", "", "", "", "" });
	
	// Strings are stored XOR-encoded with a repeating five-character key.
	private static String[] decode(String[] encoded)
	{
		String[] decoded;
		char[] chars;
		int i, j, key;
		
		// Each character is XORed with one of five keys chosen by its position modulo 5, so
		// position 7 uses the case 2 key. Applying the same step twice restores the input, and
		// each result is interned.
		decoded = new String[encoded.length];
		for (i = 0; i < encoded.length; i++)
		{
			chars = encoded[i].toCharArray();
			for (j = 0; j < chars.length; j++)
			{
				switch (j % 5)
				{
					case 0:
						key = 70;
						break;
					case 1:
						key = 6;
						break;
					case 2:
						key = 119;
						break;
					case 3:
						key = 37;
						break;
					default:
						key = 99;
						break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}
}
