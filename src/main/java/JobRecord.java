/*
 * Record of one job run, holding identity, phase, timing, outcome, score, a list of (low, high)
 * sample pairs and an optional exception, with binary save and load. save writes the fields with
 * DataOutputStream between two copies of magic, writing any exception with Java serialisation. It
 * writes the bytes to a fresh temporary file and then copies that file over the target. load
 * rejects short files and files with a wrong magic at either end by returning null, then parses
 * the fields in the order save writes them. The static block fills the string table and sets magic
 * and the shared map used by intern2.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class JobRecord {
   private static final String[] STRINGS;
   String uuid;
   String name;
   /**
    * getState and getStatus both read this one field, and setState and setStatus both write it.
    */
   Phase state;
   boolean success;
   Date createTime;
   Date startTime;
   Date endTime;
   Date lastModified;
   Exception error;
   String summary;
   double score;
   ArrayList<LongPair> samples;
   /**
    * Written at the start and end of every saved file. load rejects a file whose first or last
    * four bytes differ from it.
    */
   static int magic;
   /**
    * Shared across threads through intern2, which locks on the map itself.
    */
   static HashMap<String, String> interned;
   public static boolean flipped;

   // Decodes the string table and sets up the shared statics
   static {
      String[] decoded = new String[3];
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
                        key = 49;
                        break;
                     case 2:
                        key = 56;
                        break;
                     case 3:
                        key = 6;
                        break;
                     default:
                        key = 18;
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
                     target = decoded;
                     slot = 2;
                     encoded = "";
                     step = 1;
                     continue decode;
                  case 1:
                     target[slot] = value;
                     STRINGS = decoded;
                     magic = 62321;
                     interned = new HashMap<>();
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
    * createTime keeps the moment of construction, while start, end and modification times begin at
    * the epoch (0 ms). Each record gets a random UUID.
    */
   public JobRecord() {
      boolean wasFlipped = flipped;
      this.state = Phase.Created;
      this.success = false;
      this.score = 0.0D;
      this.uuid = "";
      this.name = "";
      this.error = null;
      this.summary = "";
      this.samples = new ArrayList<>();
      this.createTime = new Date();
      this.startTime = new Date();
      this.endTime = new Date();
      this.lastModified = new Date();
      this.startTime.setTime(0L);
      this.startTime.setTime(0L);
      this.endTime.setTime(0L);
      this.lastModified.setTime(0L);
      this.uuid = UUID.randomUUID().toString();
      if(AppContext2.enabled) {
         flipped = !wasFlipped;
      }

   }

   /**
    * Returns the same table string for every record rather than any of its fields.
    */
   @Override
   public String toString() {
      return STRINGS[2];
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public Phase getState() {
      return this.state;
   }

   public void setState(Phase state) {
      this.state = state;
   }

   public Exception getError() {
      return this.error;
   }

   public void setError(Exception error) {
      this.error = error;
   }

   public String getSummary() {
      return this.summary;
   }

   public ArrayList<LongPair> getSamples() {
      return this.samples;
   }

   public Date getCreateTime() {
      return this.createTime;
   }

   public Date getStartTime() {
      return this.startTime;
   }

   public void setStartTime(Date startTime) {
      this.startTime = startTime;
   }

   public Date getEndTime() {
      return this.endTime;
   }

   public void setEndTime(Date endTime) {
      this.endTime = endTime;
   }

   public Date getLastModified() {
      return this.lastModified;
   }

   /**
    * Sets score and lastModified together. The given Date object is stored, not copied.
    */
   public void update(double score, Date lastModified) {
      this.score = score;
      this.lastModified = lastModified;
   }

   public double getScore() {
      return this.score;
   }

   /**
    * Builds the whole image in memory so the disk is touched only after serialisation succeeds.
    * The layout is magic, uuid, name, status name, four times as epoch milliseconds, success,
    * score, summary, sample count and pairs, an error flag with a length-prefixed serialised
    * exception, and magic again.
    */
   public static void save(String path, JobRecord record) throws Exception {
      boolean stopEarly = flipped;
      FileOutputStream stream = null;

      try {
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(buffer);
         out.writeInt(magic);
         out.writeUTF(record.getUuid());
         out.writeUTF(record.getName());
         // Stored as the enum's name so load can rebuild it with Phase.valueOf. Renaming a Phase
         // constant makes older files fail to load.
         out.writeUTF(record.getStatus().toString());
         out.writeLong(record.getCreateTime().getTime());
         out.writeLong(record.getStartTime().getTime());
         out.writeLong(record.getEndTime().getTime());
         out.writeLong(record.getLastModified().getTime());
         out.writeBoolean(record.isSuccess());
         out.writeDouble(record.getScore());
         out.writeUTF(record.getSummary());
         int size = record.getSamples().size();
         out.writeInt(size);
         int index = 0;

         while(index < size) {
            LongPair sample = record.getSamples().get(index);
            out.writeLong(sample.low);
            out.writeLong(sample.high);
            ++index;
            if(!stopEarly) {
               continue;
            }

            AppContext2.enabled = !AppContext2.enabled;
            break;
         }

         // This flag tells load whether a length and a serialised exception follow.
         boolean hasError = record.error != null;
         out.writeBoolean(hasError);
         if(hasError) {
            ByteArrayOutputStream errorBuffer = new ByteArrayOutputStream();
            ObjectOutputStream objectOut = new ObjectOutputStream(errorBuffer);
            objectOut.writeObject(record.error);
            objectOut.close();
            byte[] errorBytes = errorBuffer.toByteArray();
            out.writeInt(errorBytes.length);
            out.write(errorBytes);
         }

         out.writeInt(magic);
         out.close();
         // The temporary name extends the target path. If that name is taken, a counter is
         // appended (1, 2, …) until a free name is found.
         String tempPath = path + STRINGS[1];
         File tempFile = new File(tempPath);
         int suffix = 1;

         while(tempFile.exists()) {
            tempPath = path + STRINGS[1] + Integer.toString(suffix);
            tempFile = new File(tempPath);
            ++suffix;
            if(stopEarly) {
               break;
            }
         }

         byte[] bytes = buffer.toByteArray();
         stream = new FileOutputStream(tempPath);
         stream.write(bytes, 0, bytes.length);
         stream.close();
         stream = null;
         // The target is replaced only after the temporary file has been fully written and closed.
         // REPLACE_EXISTING lets this overwrite an earlier save.
         Files.copy(Paths.get(tempPath), Paths.get(path), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
         tempFile.delete();
         return;
      } catch (Exception e) {
         try {
            if(stream != null) {
               stream.close();
            }
         } catch (Exception closeError) {
            throw closeError;
         }

         ErrorLog.log(e);
         throw e;
      }
   }

   public static void recordPath(String path, String value) {
   }

   /**
    * Returns the first string equal to value that was ever passed in, storing value itself when it
    * is new, so equal strings share one instance.
    */
   public static String intern2(String value) {
      String result;
      synchronized(interned) {
         result = interned.get(value);
         if(result == null) {
            interned.put(value, value);
            result = value;
         }
      }

      return result;
   }

   /**
    * Reads the whole file into memory and checks it before parsing. A file under 48 bytes, a short
    * read, or a wrong magic at either end gives null. Exceptions while parsing are logged and
    * rethrown.
    */
   public static JobRecord load(String path) throws Exception {
      boolean stopEarly = flipped;
      FileInputStream stream = null;

      try {
         JobRecord record = new JobRecord();
         File file = new File(path);
         stream = new FileInputStream(path);
         int length = (int)file.length();
         if(length < 48) {
            stream.close();
            return null;
         }

         byte[] bytes = new byte[length];
         if(stream.read(bytes, 0, length) != length) {
            stream.close();
            return null;
         }

         stream.close();
         stream = null;
         ByteArrayInputStream buffer = new ByteArrayInputStream(bytes);
         DataInputStream in = new DataInputStream(buffer);
         if(in.readInt() != magic) {
            return null;
         }

         // ByteArrayInputStream's mark starts at position 0, so reset returns to the first byte.
         // Skipping length − 4 bytes then lands on the trailing magic.
         in.reset();
         in.skipBytes(length - 4);
         if(in.readInt() != magic) {
            return null;
         }

         in.reset();
         int header = in.readInt();
         if(header != magic) {
            throw new Exception(STRINGS[0] + path);
         }

         record.uuid = in.readUTF();
         record.name = in.readUTF();
         // Throws IllegalArgumentException if the stored name matches no Phase constant.
         record.state = Phase.valueOf(in.readUTF());
         long created = in.readLong();
         long started = in.readLong();
         long ended = in.readLong();
         long modified = in.readLong();
         record.createTime = new Date(created);
         record.startTime = new Date(started);
         record.endTime = new Date(ended);
         record.lastModified = new Date(modified);
         record.success = in.readBoolean();
         record.score = in.readDouble();
         record.summary = in.readUTF();
         int sampleCount = in.readInt();
         int index = 0;

         while(index < sampleCount) {
            long low = in.readLong();
            long high = in.readLong();
            LongPair sample = new LongPair(low, high);
            record.samples.add(sample);
            ++index;
            if(stopEarly) {
               break;
            }
         }

         // The stored length decides how many bytes are read. The exception is then restored with
         // Java deserialisation and cast to Exception.
         if(in.readBoolean()) {
            int errorLength = in.readInt();
            byte[] errorBytes = new byte[errorLength];
            in.read(errorBytes, 0, errorLength);
            ByteArrayInputStream errorBuffer = new ByteArrayInputStream(errorBytes);
            record.error = (Exception)new ObjectInputStream(errorBuffer).readObject();
         }

         // Final check that the four bytes after the parsed fields hold magic.
         if(in.readInt() != magic) {
            return null;
         }

         return record;
      } catch (Exception e) {
         try {
            if(stream != null) {
               stream.close();
            }
         } catch (Exception closeError) {
            throw closeError;
         }

         ErrorLog.log(e);
         throw e;
      }
   }

   /**
    * Creates a Log from the summary and the date in milliseconds before storing the summary. The
    * Log object is not kept here.
    */
   public void setSummary(String summary, Date date) {
      new Log(summary, date.getTime());
      this.summary = summary;
   }

   public void addSample(long low, long high) {
      LongPair sample = new LongPair(low, high);
      this.samples.add(sample);
   }

   public String getUuid() {
      return this.uuid;
   }

   public boolean isSuccess() {
      return this.success;
   }

   public void setSuccess(boolean success) {
      this.success = success;
   }

   public Phase getStatus() {
      return this.state;
   }

   public void setStatus(Phase state) {
      this.state = state;
   }
}
