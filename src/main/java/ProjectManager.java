/*
 * Manages a lazily built FileStore under a base directory, along with the jobs that work on its
 * records. Most public wrappers call getStore and, on failure, log through ErrorLog and return
 * false, null or an empty list instead of throwing. A job is a Processor class named by a string.
 * createSessionFromClass saves a JobRecord and Metadata under a fresh uuid. Then either runTask
 * loads both and queues an ImportTask in this process, or a separate process is started whose
 * arguments launchFromArgs parses. That second route needs a successful resolveFile first, which
 * sets found and filePath.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ProjectManager {
    /**
     * The single shared instance, created by getInstance.
     */
    static ProjectManager instance;
    
    String rootDir = "";
    String folderName = "";
    /**
     * Set, together with rootDir and folderName, only when resolveFile finds the folder. It
     * becomes the third argument of the external command in createSessionFromClass.
     */
    String filePath = "";
    
    /**
     * Reset to false at each resolveFile call. When it is false, a runNow session throws instead
     * of starting a process.
     */
    boolean found = false;
    /**
     * Holds resolveFile's last failure. A folder that is not found is recorded here without being
     * thrown.
     */
    Exception lastError = null;
    
    /**
     * When empty, getBaseDir builds on the system directory instead.
     */
    String customDir = "";
    /**
     * Used only by getDirPath. It is independent of customDir and of the store's base directory.
     */
    String dirPath = "";
    
    /**
     * Every ImportTask started by runTask is added here first.
     */
    TaskQueue taskQueue;
    
    FileStore store = null;
    
    /**
     * Name of the folder under the system directory that getDirPath uses when dirPath is empty.
     */
    public static final String cacheFolderName;
    
    ProjectManager() {
        taskQueue = new TaskQueue();
    }
    
    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static ProjectManager getInstance() {
        if(instance == null) {
            instance = new ProjectManager();
        }
        return instance;
    }
    
    /**
     * Like the other store wrappers below, errors from getStore, such as a base directory that
     * cannot be created, are logged and not passed on.
     */
    public void addEntry(DataListener entry) {
        try {
            getStore().addListener(entry);
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }
    
    public void removeEntry(DataListener entry) {
        try {
            getStore().removeListener(entry);
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }
    
    public void saveData(String id, Handler handler) {
        try {
            getStore().saveData(id, handler);
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }        
    }
    
    public boolean containsEntry(DataListener entry) {
        boolean result = false;
        try {
            result = getStore().containsListener(entry);
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }        
        
        return result;
    }
    
    /**
     * False means either that the store reported false or that an error was logged. The caller
     * cannot tell the two apart.
     */
    public boolean loadData(String id, Handler handler) {
        boolean result = false;
        try {
            result = getStore().loadData(id, handler);
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }        
        
        return result;
    }
    
    public void deleteData(Handler handler) {
        try {
            getStore().deleteListener(handler);
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }        
    }
    
    /**
     * The queue is returned typed as a ProgressListener.
     */
    public ProgressListener getTaskQueue() {
        return taskQueue;
    }
    
    // getStore creates the FileStore lazily on first use
    public FileStore getStore() throws Exception {
        try {
            // Built once from getBaseDir. If that throws, store stays null and the next call tries
            // again.
            if(store == null) {
                store = new FileStore(getBaseDir());
            }
        } catch (Exception ex) {
            throw ex;
        }
        
        return store;
    }
    
    public void addFiles(ArrayList<String> files) {
        try {
            if(files == null) {
                return;
            }
            
            for(int i = 0; i < files.size(); i++) {
                String id = files.get(i);
                removeFile(id);
            }
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }
    
    public void removeFile(String id) {
        try {
            getStore().removeRecord(id);
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }        
    }
    
    public JobRecord readFile(String id) {
        JobRecord result = null;
        try {
            // Null when the store could not be reached.
            result = getStore().loadListener(id);
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }        
        
        return result;
    }
    
    public ArrayList<String> findFiles(Phase phase) {
        ArrayList<String> result = null;
        try {
            result = getStore().findRecords(phase);
        } catch (Exception ex) {
            ErrorLog.logError(ex);
            // Failures give an empty list instead of null.
            result = new ArrayList<String>();
        }
        
        return result;
    }
    
    public ArrayList<String> listAllFiles() {
        ArrayList<String> result = new ArrayList<String>();
        
        try {
            result = getStore().listAll();
        } catch (Exception ex) {
            ErrorLog.logError(ex);
            result = new ArrayList<String>();
        }
        
        return result;
    }
    
    /**
     * Requires both the data file and the metadata file for id, and otherwise throws with the id
     * appended to the message. It loads both, builds the processor by reflection, then queues and
     * starts an ImportTask. Unlike the store wrappers, every failure is thrown to the caller.
     */
    public void runTask(String id, String className) throws Exception {
        // This local variable shadows the field of the same name, so the path set by resolveFile
        // is not used here.
        String filePath = getDataPath(id);
        String metadataPath = getMetadataPath(id);
        File cacheFile = new File(filePath);
        File metadataFile = new File(metadataPath);
        
        if( !cacheFile.exists() ) {
            throw new Exception(strings[13] + id);
        }
        
        if( !metadataFile.exists() ) {
            throw new Exception(strings[11] + id);
        }
        
        try {
            // Load data
            JobRecord listener = JobRecord.load(filePath);
            
            // Load metadata
            Metadata metadata = new Metadata();
            metadata.load(metadataPath);
            
            // Create the processor
            String fullName = ClassNames.resolve(className);
            // ClassNames.resolve turns the given name into the full class name. newInstance needs
            // an accessible no-argument constructor, and an unknown class throws
            // ClassNotFoundException.
            Object procObject = Class.forName(fullName).newInstance();
            if( !(procObject instanceof Processor) ) {
                throw new Exception(strings[12] + className + "");
            }
            
            Processor processor = (Processor)procObject;
            
            // Create the import task and add it to the queue
            ImportTask importTask = new ImportTask(processor, metadata, listener, filePath);
            // The task is queued before it is started.
            taskQueue.add(importTask);
            importTask.start();
        } catch (Exception ex) {
            throw ex;
        }
    }
    
    public String getSessionPath(String id) throws Exception {
        String baseDir = getBaseDir();
        // The four path getters join the base directory, the id and a suffix from strings: index 0
        // for the session, 1 for data, 18 for metadata and 2 for auxiliary files. Example: base B
        // and id abc give B + separator + "abc" + suffix. Each call may create the base directory.
        return baseDir + File.separator + id + strings[0];
    }
    
    public String getDataPath(String id) throws Exception {
        String baseDir = getBaseDir();
        return baseDir + File.separator + id + strings[1];
    }
    
    public String getMetadataPath(String id) throws Exception {
        String baseDir = getBaseDir();
        return baseDir + File.separator + id + strings[18];
    }
    
    public String getAuxiliaryPath(String id) throws Exception {
        String baseDir = getBaseDir();
        return baseDir + File.separator + id + strings[2];
    }
    
    // Sets the working directory, creating it if it does not exist
    public void setDirPath(String value) throws Exception {
        try {
            File f = new File(value);
            // dirPath changes only after the directory exists or has been created, so a failed
            // call keeps the old value.
            if( !f.exists() ) {
                boolean result = f.mkdirs();
                if( !result ) {
                    throw new Exception(strings[7] + value);
                }
            }
            this.dirPath = value;
        } catch (Exception ex) {
            throw ex;
        }
    }
    
    public String getDirPath() throws Exception {
        // A set dirPath is recreated if it has since been removed. Otherwise the cache folder
        // under the system directory is used and created on demand.
        if(!dirPath.equals("")) {
            // Make sure that the directory exists
            File f = new File(dirPath);
            if( !f.exists() ) {
                boolean result = f.mkdirs();
                if( !result ) {
                    throw new Exception(strings[7] + dirPath);
                }
            }
            
            return dirPath;
        } else {
            // dirPath was empty, use a folder under the system directory
            String pathBase = AppContext.getInstance().getSystemDir();
            String path = pathBase + File.separator + this.cacheFolderName;
            File baseFile = new File(path);
            if( !baseFile.exists() ) {
                boolean result = baseFile.mkdirs();
                if( !result ) {
                    throw new Exception(strings[7] + path);
                }
            }
            
            return path;
        }
    }
    
    
    // getBaseDir gets the base path for the data store.
    // If customDir is empty, the base path will be the corresponding
    //  folder in the system directory.
    // If the folder does not exist, this method creates it.
    String getBaseDir() throws Exception {
        String pathBase = AppContext.getInstance().getSystemDir();
        // A non-empty customDir replaces the system directory. The subfolder from strings[8] is
        // appended in both cases.
        if( !customDir.equals("") ) {
            pathBase = customDir;
        }
        
        String path = pathBase + File.separator + strings[8];
        File baseFile = new File(path);
        if( !baseFile.exists() ) {
            boolean result = baseFile.mkdirs();
            if( !result ) {
                throw new Exception(strings[7] + path);
            }
        }
        
        return path;
    }
    
    public String getPathOption(String[] args) {
        String result = "";
        if(args == null) {
            return result;
        }
        
        // Stops one before the end so each flag has a value after it. The first match wins.
        // Example: with args [x, F, v], where F equals strings[6], the result is v. A flag given
        // as the last argument is ignored, and no match gives "".
        for(int count = 0; count < args.length - 1; count++) {
            String arg = args[count];
            String val = args[count+1];
            if (arg.equals(strings[6])) {
                return val;
            }
        }
        
        return result;
    }
    
    public String getIdOption(String[] args) {
        String result = "";
        if(args == null) {
            return result;
        }
        
        // Same scan as getPathOption, using the flag strings[9].
        for(int count = 0; count < args.length - 1; count++) {
            String arg = args[count];
            String val = args[count+1];
            if (arg.equals(strings[9])) {
                return val;
            }
        }
        
        return result;
    }
    
    public String getClassOption(String[] args) {
        String result = "";
        if(args == null) {
            return result;
        }
        
        // Same scan, using the flag strings[14].
        for(int count = 0; count < args.length - 1; count++) {
            String arg = args[count];
            String val = args[count+1];
            if (arg.equals(strings[14])) {
                return val;
            }
        }
        
        return result;
    }
    
    public boolean hasIdAndClass(String[] args) {
        try {
            String className = getClassOption(args);
            String id = getIdOption(args);
                
            try {
                // True only when both the class and the id options are present. Null args give ""
                // for each, so the result is false.
                return (!className.equals("") && !id.equals(""));
            } catch (Exception ex) {
                throw ex;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    
    public void launchFromArgs(String[] args) {
        try {
            // Get command line parameters
            String classPath = getClassOption(args);
            String id = getIdOption(args);
            String projPath = getPathOption(args);
            
            try {
                // A path option longer than one character is written to ErrorLog before the task
                // runs.
                if(projPath.length() > 1) {
                    ErrorLog.getInstance().write(projPath);
                }
            } catch (Exception ex) {
                throw ex;
            }
            
            // Errors from runTask, such as missing files, are printed and not thrown on.
            runTask(id, classPath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public String createSession(Processor proc, boolean runNow) throws Exception {
        Metadata md = proc.getMetadata();
        String className = proc.getClass().getName();
        
        // Only the processor's class name and metadata are used. createSessionFromClass builds a
        // fresh instance rather than running proc.
        return createSessionFromClass(className, md, runNow);
    }
    
    public String createSessionFromClass(String className, Metadata md, boolean runNow) throws Exception {
        // New session
        JobRecord session = new JobRecord();
        String uuid = session.getUuid();
        String cachePath = getDataPath(uuid);
        String metadataPath = getMetadataPath(uuid);
        
        // Create the processor
        Object procObject = Class.forName(ClassNames.resolve(className)).newInstance();
        if( !(procObject instanceof Processor) ) {
            throw new Exception(strings[12] + className + "");
        }
        
        Processor proc = (Processor)procObject;
        
        try {
            session.setName(proc.getDescriptor());
            // Both files must be saved before runTask, which throws if either one is missing.
            JobRecord.save(cachePath, session);
            md.save(metadataPath);
        
            // If run now ...
            if(runNow) {
                // If resolveFile() succeeded
                if(found) {
                    String sessionPath = getSessionPath(uuid);
                    // The flags match those read by getIdOption, getClassOption and getPathOption,
                    // so launchFromArgs in the new process reads the id, the class and the session
                    // path.
                    String[] command = new String[] { strings[16], strings[17],
                        filePath, 
                        strings[9], uuid,
                        strings[14], className,
                        strings[6], sessionPath };
                    
                    // Run the import task in a separate process
                    ProcessBuilder builder = new ProcessBuilder(command);
                    // The process is started but not waited for, and the uuid is returned at once.
                    builder.start();
                } else { // resolveFile() failed
                    // The session files have already been saved when this is thrown.
                    throw new Exception(strings[15]);
                }
            } else {
                // Run the import task in this process
                runTask(uuid, className);
            }
            
            return uuid;
        } catch (Exception ex) {
            throw ex;
        }
    }
    
    /** the jobs the Jobs menu offers, by class name */
    public static final String[] JOBS = { "ContourLayerTask", "CsvExporter", "CsvExporter2", "DataImportTask", "ExportTask",
        "FillDataTask", "GridCellLoader", "GridFileImportTask", "ProfileExporter", "TraceTableLoader", "TrackLoader" };
    
    /** a menu with one item per job; picking one runs the job */
    public JMenu createMenu(String title) {
        JMenu menu = new JMenu(title);
        for (final String name : JOBS) {
            JMenuItem item = new JMenuItem(name);
            // Each item captures its own name from the loop.
            item.addActionListener(e -> runJob(name));
            menu.add(item);
        }
        return menu;
    }
    
    /**
     * runs the named job in this process. A job whose input is a file path field gets the path from
     * a file chooser; as the session made here would build its own instance, that one runs with the
     * progress window instead.
     */
    public void runJob(String name) {
        try {
            boolean export = name.equals("ExportTask");
            // Only ExportTask and GridFileImportTask ask for a path. Every other job is run in
            // this process with empty Metadata.
            if (!export && !name.equals("GridFileImportTask")) {
                createSessionFromClass(name, new Metadata(), false);
                return;
            }
            String path = export ? FileChooser.selectSaveFile(null) : FileChooser.openFile();
            // A cancelled chooser returns null and aborts without running anything.
            if (path == null) {
                return;
            }
            BaseItem job;
            if (export) {
                ExportTask task = new ExportTask();
                task.path = path;
                job = task;
            } else {
                GridFileImportTask task = new GridFileImportTask();
                task.filePath = path;
                job = task;
            }
            ChildContainer jobs = new ChildContainer();
            jobs.addChild(job);
            // The one-job container is handed to a new ProjectLoader along with the job's name.
            new ProjectLoader(jobs, name);
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
    }
    
    public void setCustomDir(String value) {
        customDir = value;
    }
    
    public String getCustomDir() {
        return customDir;
    }
    
    /**
     * Tries root/folderName first, then goes two directories up from root and tries
     * strings[4]/folderName. Example: root /a/b/c and folder f test /a/b/c/f, then /a + separator
     * + strings[4] + separator + f. A root with fewer than two parents gives a null parent, so the
     * NullPointerException is stored in lastError and rethrown.
     */
    public void resolveFile(String root, String folderName) {
        try {
            found = false;
            
            // Direct file check
            String testPath = root + File.separator + folderName;
            File correctDir = new File(root);
            if(new File(testPath).exists()) {
                this.folderName = folderName;
                rootDir = root;
                filePath = testPath;
                found = true;
                return;
            }
            
            // Second check
            if(!found) {
                correctDir = correctDir.getParentFile();
                correctDir = correctDir.getParentFile();
            
                testPath = correctDir.getPath();
                testPath += File.separator + strings[4];
                testPath += File.separator + folderName;
            
                if((new File(testPath).exists())) {
                    this.folderName = folderName;
                    rootDir = root;
                    filePath = testPath;
                    found = true;
                    return;
                }
            }
            
            // When neither path exists, found stays false and the error is only recorded.
            lastError = new Exception(strings[5] + folderName + strings[3] + root);
        } catch (Exception ex) {
            lastError = ex;
            throw ex;
        }
    }
    
    /**
     * Returns the directory from getDirPath joined with a random UUID, not the bare UUID. It falls
     * back to strings[10] if that directory cannot be created.
     */
    public String generateId() {
        String result = strings[10]; // Default value if exception occurs
        
        try {
            String uuid = UUID.randomUUID().toString();
            return FileUtil.combine(getDirPath(), uuid);
        } catch (Exception ex) {
            ErrorLog.logError(ex);
        }
        
        return result;
    }
    
    private static final String[] strings;
    
    // Decodes the XOR-encoded string constants
    static {
        // Runs the same decode as the table below.
        cacheFolderName = decode("");
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for(int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }
    
    /**
     * Same position-mod-5 XOR as in NearestPoints, but with its own five keys. The result is
     * interned.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
