/** How ScanTask reads the loaded data: in blocks of records, by shot, by receiver or by bin. */
public enum AcquisitionMode {
	Sequential, Shot, Receiver, Bin
}
