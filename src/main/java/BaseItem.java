/*
 * Abstract base for items that hold a Metadata settings object and save it to and load it from
 * XML. The XML form is a single child element whose tag comes from the class's string table.
 * Subclasses supply accepts. process stores the given settings first and then delegates to
 * accepts, so accepts sees the new settings. readXml clears the settings before reading and then
 * calls the onChanged hook, which subclasses may override. Both XML methods log any failure
 * through ErrorLog and rethrow it.
 */
import java.lang.ref.WeakReference;

import org.w3c.dom.Element;

public abstract class BaseItem implements Processor {
   /**
    * Filled once by the static block below. Index 0 is the XML child tag used by writeXml and
    * readXml, and index 1 is the default title.
    */
   private static final String[] STRINGS;
   public String title = STRINGS[1];
   public JobState status;
   public double weight;
   public boolean dirty;
   public String comment;
   public String author;
   public String notes;
   public int maxLength;
   /**
    * process replaces this by plain assignment, so the caller's Metadata object becomes the one
    * that writeXml writes and readXml clears.
    */
   public Metadata settings;
   public boolean locked;
   /**
    * Held weakly so this item does not keep its owner reachable. The constructor sets it to null.
    */
   public WeakReference<ItemOwner> owner;
   public boolean loaded;
   public boolean hidden;
   public boolean visible;
   public Parent parent;
   public String tag;
   public boolean changed;
   public static boolean debugMode;

   // Decodes the string table
   static {
      String[] decoded = new String[2];
      String[] target = decoded;
      int slot = 0;
      String encoded = "";
      int step = -1;
      decode: while (true) {
         int current = step;
         char[] chars = encoded.toCharArray();
         int length = chars.length;
         int pos = 0;
         int limit = length;
         char[] buffer = chars;
         int ready;
         if (length == 1) {
            ready = 0;
         } else {
            ready = 1;
         }
         while (true) {
            if (ready == 0) {
               char[] work = buffer;
               int at = pos;
               while (true) {
                  char c = work[at];
                  int key;
                  switch (pos % 5) {
                     case 0:
                        key = 69;
                        break;
                     case 1:
                        key = 118;
                        break;
                     case 2:
                        key = 13;
                        break;
                     case 3:
                        key = 118;
                        break;
                     default:
                        key = 16;
                        break;
                  }
                  work[at] = (char) (c ^ key);
                  pos++;
                  if (limit != 0) {
                     break;
                  }
                  work = buffer;
                  at = limit;
               }
               ready = 1;
               continue;
            }
            if (limit <= pos) {
               String value = new String(buffer).intern();
               switch (current) {
                  case 0:
                     target[slot] = value;
                     STRINGS = decoded;
                     break decode;
                  default:
                     target[slot] = value;
                     target = decoded;
                     slot = 1;
                     encoded = "";
                     step = 0;
                     continue decode;
               }
            }
            ready = 0;
         }
      }
   }

   /**
    * Starts each item as Pending, visible, unlocked, with a 128 maxLength, a fresh empty Metadata
    * and empty strings.
    */
   public BaseItem() {
      this.status = JobState.Pending;
      this.weight = 0.0D;
      this.dirty = false;
      this.comment = "";
      this.author = "";
      this.notes = "";
      this.maxLength = 128;
      this.settings = new Metadata();
      this.locked = false;
      this.owner = null;
      this.loaded = false;
      this.hidden = false;
      this.visible = true;
      this.tag = "";
      this.changed = false;
   }

   public abstract boolean accepts(ProgressCallback callback);

   public Metadata getMetadata() { return this.settings; }

   public String getDescriptor() { return this.title; }

   /**
    * Assigns the settings before calling accepts so that the work reads the new values. The result
    * is the answer from accepts, unchanged.
    */
   public boolean process(Metadata settings, ProgressCallback callback) { this.settings = settings; return accepts(callback); }

   /**
    * Creates the child from the given element's own document so that appendChild accepts it. The
    * settings then write into that child with both flags false.
    */
   public void writeXml(Element element) throws Exception {
      try {
         Element child = element.getOwnerDocument().createElement(STRINGS[0]);
         this.settings.write(child, false, false);
         element.appendChild(child);
         return;
      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }

   /**
    * Clearing first means a document with no matching child leaves the settings empty rather than
    * holding stale values. onChanged runs in both of those cases, but not when read throws,
    * because the exception skips it and reaches the outer catch.
    */
   public void readXml(Element element) throws Exception {
      try {
         this.settings.clear();
         Element child = XmlUtil.findChild(element, STRINGS[0], false);
         try {
            if(child != null) {
               this.settings.read(child);
            }
         } catch (Exception e) {
            throw e;
         }

         this.onChanged();
         return;
      } catch (Exception e) {
         ErrorLog.log(e);
         throw e;
      }
   }

   /**
    * Empty hook for subclasses, called at the end of a successful readXml.
    */
   protected void onChanged() {
   }
}
