/*
 * Starts the desktop application and opens a project window. launch picks a Swing look and feel,
 * initialises AppContext, records a worker thread count and shows an ImportDialog2, then runs one
 * open method according to the ImportChoice it returns. Most open methods gather input from a file
 * chooser, a wizard, a spec table or a source object and put parameter objects into a
 * ChildContainer, which a ProjectLoader receives. Most then end in openProject, which sets
 * AppContext.projectOpened, registers the name with AppContext2 and shows a ProjectWindow. Every
 * open method catches its exceptions, prints the stack trace and returns null instead of a frame.
 */
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class ProjectLauncher {

   /**
    * Lookup table of texts read by fixed index throughout the class; the static block fills it
    * once, so every index used must stay below 43.
    */
   private static final String[] strings;

   static {
      String[] encoded = {
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", "", "", "", "", "", "", "", "",
         "", "", ""
      };
      // The size must equal encoded.length, since the loop writes decoded[entry] for each encoded
      // entry and a longer source array would throw ArrayIndexOutOfBoundsException.
      String[] decoded = new String[43];

      // each literal is XOR-decoded with a five-value key cycling over the character position
      for (int entry = 0; entry < encoded.length; entry++) {
         char[] chars = encoded[entry].toCharArray();
         int position = 0;

         // The length check keeps the do-while from touching chars[0] of a zero-length array.
         if (chars.length > 0) do {
            int key;
            // The key repeats every five characters: position 7 gives 7 % 5 = 2 and key 72, and
            // position 5 starts again at 101.
            switch (position % 5) {
            case 0:
               key = 101;
               break;
            case 1:
               key = 122;
               break;
            case 2:
               key = 72;
               break;
            case 3:
               key = 22;
               break;
            default:
               key = 127;
            }

            // The cast is needed because ^ on two chars yields an int.
            chars[position] = (char) (chars[position] ^ key);
            ++position;
         } while (position < chars.length);

         // intern makes equal decoded texts share one instance, though lookups such as
         // strings[10].equals still compare by content.
         decoded[entry] = (new String(chars)).intern();
      }

      strings = decoded;
   }

   /**
    * Returns the frame from the chosen open method, or null when the result matches no branch or
    * an exception escapes; a Cancel result ends the process instead of returning.
    */
   public static JFrame launch(String title, int mode, String[] args) {
      boolean debugMode = ImportDialog2.debugMode;

      try {
         try {
            // Prints each installed look-and-feel name and switches to the one named strings[10].
            // With debugMode false the loop ends at the first match; with it true the loop ends
            // after the first entry whether it matched or not. A failing setLookAndFeel is printed
            // and startup goes on.
            UIManager.LookAndFeelInfo[] lookAndFeels = UIManager.getInstalledLookAndFeels();
            int count = lookAndFeels.length;
            int index = 0;

            while (index < count) {
               UIManager.LookAndFeelInfo info = lookAndFeels[index];
               System.out.println(info.getName());
               if (strings[10].equals(info.getName())) {
                  UIManager.setLookAndFeel(info.getClassName());
                  if (!debugMode) {
                     break;
                  }
               }

               ++index;
               if (debugMode) {
                  break;
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }

         AppContext.getInstance().init();

         try {
            AppContext.threadCount = Runtime.getRuntime().availableProcessors();
            System.out.println(strings[11] + AppContext.threadCount);
         } catch (Exception e) {
            e.printStackTrace();
         }

         // Clamps the count to at least one, so a zero value still leaves one worker; 8 stays 8
         // and 0 becomes 1.
         AppContext.threadCount = Math.max(AppContext.threadCount, 1);
         // A new empty map replaces the properties; openProject(null) later reads the project name
         // from it under strings[2].
         HashMap properties = new HashMap();
         AppContext.getInstance().properties = properties;

         ImportDialog2 dialog;
         // mode 1 asks for dialog variant 1 and any other value for variant 2; in debug mode, mode
         // 1 builds variant 1 and then replaces it with variant 2.
         if (mode == 1) {
            dialog = new ImportDialog2(title, 1);
            if (debugMode) {
               dialog = new ImportDialog2(title, 2);
            }
         } else {
            dialog = new ImportDialog2(title, 2);
         }

         // Cancel exits the JVM with status 0, so the dispatch below never sees it.
         if (dialog.result == ImportChoice.Cancel) {
            System.exit(0);
         }

         // A result matching none of the branches leaves the frame null.
         JFrame frame = null;
         if (dialog.result == ImportChoice.ImportMultiple) {
            frame = openMultipleImports();
         } else if (dialog.result == ImportChoice.OpenProject) {
            frame = openProject(null);
         } else if (dialog.result == ImportChoice.Synthetic2D) {
            frame = openSynthetic2DProject();
         } else if (dialog.result == ImportChoice.Merge) {
            frame = openMergeProject();
         } else if (dialog.result == ImportChoice.ImportSegy) {
            frame = openSegyImport(false);
         } else if (dialog.result == ImportChoice.ImportMarine2D) {
            frame = openMarine2DProject();
         } else if (dialog.result == ImportChoice.ImportSegyExp) {
            frame = openSegyImport(true);
         } else if (dialog.result == ImportChoice.ImportGLI) {
            frame = openGliProject();
         } else if (dialog.result == ImportChoice.ImportSei2D) {
            frame = openSei2DProject();
         }

         return frame;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Prints bit states to standard error. After bits 1 and 2 are set the value is 3. The first
    * toggle finds bit 0 set and clears it, giving 2 and printing "2 0". The second toggle finds it
    * clear and sets it, giving 3 and "3 1", unless debugMode clears it again to 2.
    */
   protected static void showBitFlags() {
      boolean debugMode = ImportDialog2.debugMode;

      try {
         int flags = 0;
         int withFirst = flags | 1;
         System.err.println(strings[38] + withFirst);
         flags = withFirst | 2;
         System.err.println(strings[38] + flags);
         System.err.println(strings[37] + (flags & 1));
         System.err.println(strings[40] + (flags & 2));
         if ((flags & 1) == 0) {
            flags |= 1;
            if (debugMode) {
               // -2 has every bit set except bit 0, so the mask clears only the lowest bit: 3 & -2
               // = 2.
               flags &= -2;
            }
         } else {
            flags &= -2;
         }

         System.err.println(strings[39] + flags + " " + (flags & 1));
         if ((flags & 1) == 0) {
            flags |= 1;
            if (debugMode) {
               flags &= -2;
            }
         } else {
            flags &= -2;
         }

         System.err.println(strings[39] + flags + " " + (flags & 1));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * A null container from MergeSource stops before any ProjectLoader is built; otherwise the
    * source's path becomes the name given to openProject.
    */
   protected static JFrame openMergeProject() {
      try {
         MergeSource source = new MergeSource();
         ChildContainer container = source.getChildContainer();
         if (container == null) {
            return null;
         }

         // The loader is built only for its constructor's effect; the instance is not kept.
         new ProjectLoader(container);
         return openProject(source.getPath());
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Registers the window directly, skipping openProject, so projectOpened and the AppContext2
    * registration are left unchanged.
    */
   protected static JFrame openSynthetic2DProject() {
      try {
         SyntheticWindow window = new SyntheticWindow();
         AppContext.getInstance().addWindow(window);
         return window;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * A null source aborts; otherwise the single source is wrapped in a fresh container, and
    * buildParams() supplies the name argument to openProject.
    */
   protected static JFrame openGliProject() {
      try {
         GliSource source = new GliSource();
         if (source.source == null) {
            return null;
         } else {
            ChildContainer container = new ChildContainer();
            container.addChild(source.source);
            new ProjectLoader(container);
            return openProject(source.buildParams());
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   protected static JFrame openSei2DProject() {
      boolean debugMode = ImportDialog2.debugMode;

      try {
         JFileChooser chooser = new JFileChooser();
         FileChooser.setup(chooser);
         // Mode 0 is JFileChooser.FILES_ONLY, and a showOpenDialog result other than 0
         // (APPROVE_OPTION), such as cancel or error, returns null.
         chooser.setFileSelectionMode(0);
         if (chooser.showOpenDialog(null) != 0) {
            return null;
         } else {
            // The chooser state is remembered only after an approved selection.
            FileChooser.remember(chooser);
            String fileName = chooser.getSelectedFile().getName();
            String filePath = chooser.getSelectedFile().getAbsolutePath();
            Branch branch = new Branch();
            branch.open(filePath);
            // Message type 0 is ERROR_MESSAGE; strings[3] serves as both message and title, and no
            // project is created.
            if (!branch.isValid()) {
               JOptionPane.showMessageDialog(null, strings[3], strings[3], 0);
               return null;
            } else {
               // The name is baseName, strings[1] and a counter from 1. The loop raises the
               // counter until no path under the data directory exists: if suffixes 1 and 2 exist,
               // it ends at 3. In debug mode it stops after one increment even if that path
               // exists.
               String baseName = strings[0] + CsvParser.baseName(fileName);
               int suffix = 1;
               String projectName = baseName + strings[1] + Integer.toString(suffix);
               String projectPath = AppContext.getDataDir() + "" + projectName;

               while (FileUtil.exists(projectPath)) {
                  ++suffix;
                  projectName = baseName + strings[1] + Integer.toString(suffix);
                  projectPath = AppContext.getDataDir() + "" + projectName;
                  if (debugMode) {
                     break;
                  }
               }

               // The settings keys match the other import paths: strings[9] data directory,
               // strings[2] project name, strings[7] file type, strings[5] data type and
               // strings[8] the file list. This path fixes the types to strings[6] and strings[4].
               ArrayList files = new ArrayList();
               files.add(filePath);
               SegyParams params = new SegyParams();
               String dataDir = AppContext.getDataDir();
               params.settings.put(strings[9], dataDir);
               params.settings.put(strings[2], projectName);
               params.settings.put(strings[7], strings[6]);
               params.settings.put(strings[5], strings[4]);
               params.settings.put(strings[8], files);
               params.reverse = false;
               // A fixed constant is used here instead of a value read from the chosen file.
               params.sampleInterval = 2.2222E4F;
               params.columns = new ColumnDefinitions();
               params.columns.initDefaults();
               ChildContainer container = new ChildContainer();
               container.addChild(params);
               new ProjectLoader(container);
               // Repeats the tail of openProject with the generated name and readOnly false,
               // bypassing the StartupDialog.
               AppContext.projectOpened = true;
               AppContext2.getInstance().registerProject(projectName);
               ProjectWindow window = new ProjectWindow(false);
               AppContext.getInstance().addWindow((JFrame) window);
               return window;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Builds one SegyParams per row of the spec table, locating the name and path columns by the
    * headers strings[41] and strings[42]. File type, data type, header params, reverse flag and
    * sample interval come from the spec and are the same for every row. All rows go into one
    * container for a single ProjectLoader.
    */
   protected static JFrame openMultipleImports() {
      boolean debugMode = ImportDialog2.debugMode;

      try {
         ImportSpec spec = new ImportSpec();
         if (!spec.accepted) {
            return null;
         } else {
            DataTable table = spec.getTable();
            int nameColumn = table.columnIndex(strings[41]);
            int pathColumn = table.columnIndex(strings[42]);
            ChildContainer container = new ChildContainer();
            int row = 0;

            // Zero rows still passes an empty container to the loader; in debug mode only the
            // first row is added.
            while (row < table.rowCount()) {
               String projectName = table.getText(row, nameColumn);
               String filePath = table.getText(row, pathColumn);
               ArrayList files = new ArrayList();
               files.add(filePath);
               SegyParams params = new SegyParams();
               String dataDir = AppContext.getDataDir();
               params.settings.put(strings[9], dataDir);
               params.settings.put(strings[2], projectName);
               params.settings.put(strings[7], spec.getFileType().getName());
               params.settings.put(strings[5], spec.getDataType().getLabel());
               params.settings.put(strings[20], spec.getHeaderParams());
               params.settings.put(strings[8], files);
               params.reverse = spec.isReverse();
               params.sampleInterval = spec.getSampleInterval();
               // These geometry fields get the same fixed values for every row instead of values
               // from the spec.
               params.yStart = false;
               params.yEnd = 100.0F;
               params.zStart = 100.0F;
               params.zEnd2 = false;
               params.yEnd2 = 1111.0F;
               params.dz = 1111.0F;
               container.addChild(params);
               ++row;
               if (debugMode) {
                  break;
               }
            }

            new ProjectLoader(container);
            // Passing null makes openProject show the StartupDialog and take the name from the
            // properties map.
            return openProject(null);
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Every wizard step shares one Project that collects the user's input. experimental true adds
    * four steps and false adds ten. experimental with debugMode adds both sets, fourteen steps in
    * all, and the Project is copied into SegyParams only after the wizard is accepted.
    */
   protected static JFrame openSegyImport(boolean experimental) {
      try {
         Project project = new Project();
         ArrayList steps = new ArrayList();
         if (experimental) {
            SelectionValidationPanel selectionStep = new SelectionValidationPanel(project);
            HeaderStep headerStep = new HeaderStep(project);
            ResultsPanel resultsStep = new ResultsPanel(project);
            SampleStep sampleStep = new SampleStep(project);
            steps.add(new LabeledComponent(headerStep, strings[34], strings[24]));
            steps.add(new LabeledComponent(sampleStep, strings[17], strings[13]));
            steps.add(new LabeledComponent(selectionStep, strings[28], strings[14]));
            steps.add(new LabeledComponent(resultsStep, strings[21], strings[36]));
         }

         if (!experimental || ImportDialog2.debugMode) {
            SelectionValidationPanel selectionStep = new SelectionValidationPanel(project);
            HeaderStep headerStep = new HeaderStep(project);
            TraceHeaderStep traceHeaderStep = new TraceHeaderStep(project);
            SampleStep sampleStep = new SampleStep(project);
            // The first and second settings and range pairs share the keys strings[19] and
            // strings[25]; the third range, keyed by strings[22], has no settings panel.
            SettingsPanel3 firstSettings = new SettingsPanel3(strings[19], project);
            RangeStep firstRange = new RangeStep(strings[19], project);
            SettingsPanel3 secondSettings = new SettingsPanel3(strings[25], project);
            RangeStep secondRange = new RangeStep(strings[25], project);
            RangeStep thirdRange = new RangeStep(strings[22], project);
            ChannelStep channelStep = new ChannelStep(project);
            steps.add(new LabeledComponent(headerStep, strings[34], strings[24]));
            steps.add(new LabeledComponent(sampleStep, strings[17], strings[13]));
            steps.add(new LabeledComponent(selectionStep, strings[28], strings[14]));
            steps.add(new LabeledComponent(traceHeaderStep, strings[21], strings[36]));
            steps.add(new LabeledComponent(channelStep, strings[23], strings[30]));
            steps.add(new LabeledComponent(firstSettings, strings[32], strings[15]));
            steps.add(new LabeledComponent(firstRange, strings[12], strings[35]));
            steps.add(new LabeledComponent(secondSettings, strings[31], strings[16]));
            steps.add(new LabeledComponent(secondRange, strings[18], strings[33]));
            steps.add(new LabeledComponent(thirdRange, strings[26], strings[27]));
         }

         WizardDialog wizard = new WizardDialog(steps, strings[29], 1000, 800);
         wizard.show();
         // A declined wizard returns null before the header format is applied or anything is
         // loaded.
         if (!wizard.accepted) {
            return null;
         } else {
            // apply is called before getParams is read into the settings below.
            project.headerFormat.apply();
            SegyParams params = new SegyParams();
            String dataDir = AppContext.getDataDir();
            params.settings.put(strings[9], dataDir);
            params.settings.put(strings[2], project.projectName);
            params.settings.put(strings[7], project.fileType);
            params.settings.put(strings[5], project.dataType);
            params.settings.put(strings[20], project.headerFormat.getParams());
            params.settings.put(strings[8], project.files);
            params.inlineStart = project.inlineStart;
            params.inlineEnd = project.inlineEnd;
            params.reverse = project.reverse;
            params.sampleInterval = project.sampleInterval;
            params.sampleCount = project.sampleCount;
            params.xEnd = project.xEnd;
            params.zEnd = project.zEnd;
            params.xStart = project.xStart;
            params.yStart = project.yStart;
            params.yEnd = project.yEnd;
            params.zStart = project.zStart;
            params.zEnd2 = project.zEnd2;
            params.yEnd2 = project.yEnd2;
            params.dz = project.dz;
            params.scaleX = project.scaleX;
            params.scaleY = project.scaleY;
            params.offsetX = project.offsetX;
            params.offsetY = project.offsetY;
            ChildContainer container = new ChildContainer();
            container.addChild(params);
            // Unlike the other paths, this loader also receives the project name, which
            // openProject then opens directly.
            new ProjectLoader(container, project.projectName);
            return openProject(project.projectName);
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Uses a three-step wizard of header, selection and results, then fills MarineParams with the
    * shared settings keys only, setting no geometry fields.
    */
   protected static JFrame openMarine2DProject() {
      try {
         Project project = new Project();
         ArrayList steps = new ArrayList();
         SelectionValidationPanel selectionStep = new SelectionValidationPanel(project);
         HeaderStep headerStep = new HeaderStep(project);
         ResultsPanel resultsStep = new ResultsPanel(project);
         steps.add(new LabeledComponent(headerStep, strings[34], strings[24]));
         steps.add(new LabeledComponent(selectionStep, strings[28], strings[14]));
         steps.add(new LabeledComponent(resultsStep, strings[21], strings[36]));
         WizardDialog wizard = new WizardDialog(steps, strings[29], 1000, 800);
         wizard.show();
         if (!wizard.accepted) {
            return null;
         } else {
            project.headerFormat.apply();
            MarineParams params = new MarineParams();
            String dataDir = AppContext.getDataDir();
            params.settings.put(strings[9], dataDir);
            params.settings.put(strings[2], project.projectName);
            params.settings.put(strings[7], project.fileType);
            params.settings.put(strings[5], project.dataType);
            params.settings.put(strings[20], project.headerFormat.getParams());
            params.settings.put(strings[8], project.files);
            ChildContainer container = new ChildContainer();
            container.addChild(params);
            new ProjectLoader(container);
            return openProject(project.projectName);
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * A null name shows a StartupDialog, exits the JVM if it is declined, takes the read-only flag
    * from it and reads the name from the properties map under strings[2]. A given name skips the
    * dialog and opens the window writable.
    */
   public static JFrame openProject(String projectName) {
      try {
         boolean readOnly = false;
         if (projectName == null) {
            StartupDialog startup = new StartupDialog(false);
            if (!startup.proceed) {
               System.exit(0);
            }

            readOnly = startup.readOnly;
            projectName = (String) AppContext.getInstance().properties.get(strings[2]);
         }

         AppContext.projectOpened = true;
         AppContext2.getInstance().registerProject(projectName);
         ProjectWindow window = new ProjectWindow(readOnly);
         AppContext.getInstance().addWindow((JFrame) window);
         return window;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
}
