package org.javaseis.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.javaseis.grid.GridDefinition;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;
import org.javaseis.properties.TraceProperties;

/**
 * Stand-in for the JavaSeis library's dataset reader (org.javaseis.io.Seisio), which Maven Central
 * does not serve. Written for JavaSeisViewerWidget, with only the members it calls. It reads a
 * dataset folder in this stand-in's own layout: a text properties file (PROPERTIES) with the grid
 * (dimensions; axis.N.domain, .label, .units, .length, .logicalOrigin, .logicalDelta,
 * .physicalOrigin, .physicalDelta, axis 0 being the samples), the data definition (byteOrder,
 * dataType, traceFormat) and the trace properties (properties; property.N.label, .description,
 * .format, .count, .offset), plus a binary file of trace headers (HEADERS), one record per trace.
 */
public class Seisio {

	public static final String PROPERTIES = "FileProperties.txt";
	public static final String HEADERS = "TraceHeaders";

	protected String path;
	protected GridDefinition grid;
	protected DataDefinition data;
	protected TraceProperties traceProperties;

	public Seisio(String path) {
		this.path = path;
	}

	/** whether the path is a dataset folder */
	public static boolean isJavaSeis(String path) {
		return path != null && path.length() > 0 && new File(path, PROPERTIES).isFile();
	}

	/** reads the dataset's properties (the mode is not used: the stand-in only reads) */
	public void open(String mode) throws Exception {
		Properties p = new Properties();
		InputStream in = new FileInputStream(new File(path, PROPERTIES));
		try {
			p.load(in);
		} finally {
			in.close();
		}
		int n = Integer.parseInt(p.getProperty("dimensions").trim());
		AxisDefinition[] axes = new AxisDefinition[n];
		for (int i = 0; i < n; i++) {
			String k = "axis." + i + ".";
			axes[i] = new AxisDefinition(p.getProperty(k + "domain", ""), p.getProperty(k + "label", ""),
					p.getProperty(k + "units", ""), Long.parseLong(p.getProperty(k + "length").trim()),
					Long.parseLong(p.getProperty(k + "logicalOrigin", "0").trim()),
					Long.parseLong(p.getProperty(k + "logicalDelta", "1").trim()),
					Double.parseDouble(p.getProperty(k + "physicalOrigin", "0").trim()),
					Double.parseDouble(p.getProperty(k + "physicalDelta", "1").trim()));
		}
		grid = new GridDefinition(axes);
		data = new DataDefinition(p.getProperty("byteOrder", "BIG_ENDIAN"), p.getProperty("dataType", ""),
				p.getProperty("traceFormat", ""));
		int count = Integer.parseInt(p.getProperty("properties", "0").trim());
		PropertyDescription[] properties = new PropertyDescription[count];
		for (int i = 0; i < count; i++) {
			String k = "property." + i + ".";
			properties[i] = new PropertyDescription(p.getProperty(k + "label", ""), p.getProperty(k + "description", ""),
					p.getProperty(k + "format", "INTEGER"), Integer.parseInt(p.getProperty(k + "count", "1").trim()),
					Integer.parseInt(p.getProperty(k + "offset", "0").trim()));
		}
		traceProperties = new TraceProperties(properties);
	}

	public GridDefinition getGridDefinition() {
		return grid;
	}

	public DataDefinition getDataDefinition() {
		return data;
	}

	public TraceProperties getTraceProperties() {
		return traceProperties;
	}

	/**
	 * This close does nothing, since open here keeps no file open once it returns, unlike the
	 * library's close, which releases the dataset's files.
	 */
	public void close() {
	}
}
