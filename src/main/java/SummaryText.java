/**
 * Holds display settings and builds a status text from them.
 */
public class SummaryText
{
 /**
  * Decoded once at class load: entries 11 to 17 fill the KEY_ fields and the others are message
  * pieces used by describe.
  */
 private static final String[] TEXT = decode(new String[]
 {
  "", "", "", "", "", "",
  "", "", "", "", "", "",
  "", "", "", "", "", ""
 });

 public int level =1;
 public PolygonShape source;
 public String caption = "";
 public int myId = 0;

 public boolean hasLines = false;
 public boolean isTemp = false;
 public boolean active = false;
 public boolean showDetails = true;

 public String note = "";
 public String txt = "";

 public SummaryText()
 {
    try
    {
        // loadSettings reports its own failures, so this catch only sees errors escaping that
        // call; the object is still built, keeping level 1 and a null source if the lookups fail
        // early.
        loadSettings();
    }
    catch(Exception excp)
    {
        ErrorLog.report(excp);
    }
 }

 public void loadSettings()
 {
     try
     {
         AppContext2 appCtx = AppContext2.current();
         level = AppContext2.getInstance().mathSettings().getLevel();
         source = appCtx.getShape();
     }
     catch(Exception excp)
     {
        ErrorLog.report(excp);
     }
 }

 /**
  * Builds the text from txt, comparing it case-insensitively with each key in turn; the checks are
  * separate ifs, so every matching block runs and appends to the message so far.
  */
 public String describe()
 {
     try
     {
        String message = txt;

        // Unlike the other branches this replaces txt with TEXT[3] formatted with argFormat,
        // instead of appending to it.
        if (txt.equalsIgnoreCase(KEY_FORMATTED))
        {
            message = String.format(TEXT[3], argFormat);
        }

        if (txt.equalsIgnoreCase(KEY_APPEND))
        {
            message += TEXT[5];
        }

        if (txt.equalsIgnoreCase(KEY_FLAG))
        {
            if(showDetails)
                message += TEXT[4];

            // With showDetails true and DebugFlags.enabled also true, both TEXT[4] and TEXT[6] are
            // appended.
            if(!showDetails || DebugFlags.enabled)
                message += TEXT[6];
        }

        if (txt.equalsIgnoreCase(KEY_POINT1))
        {
            message += TEXT[9] + Double.toString(showX) +
                               TEXT[10] + Double.toString(showY);
            // Only Inside and Outside add a suffix; NotUsed, the default, adds nothing.
            if(posPt1 == Flag.Inside)
                message += TEXT[0];
            if(posPt1 == Flag.Outside)
                message += TEXT[8];
        }

        if (txt.equalsIgnoreCase(KEY_POINT2))
        {
            message += TEXT[7] + Double.toString(showM);

            if(posPt2 == Flag.Inside)
                message += TEXT[0];
            if(posPt2 == Flag.Outside)
                message += TEXT[8];
        }
        
        if (txt.equalsIgnoreCase(KEY_POINT3))
        {
            message += TEXT[2] + Double.toString(show);
            if(posPt3 == Flag.Inside)
                message += TEXT[0];
            if(posPt3 == Flag.Outside)
                message += TEXT[8];
        }

        return message;
     }
     catch(Exception excp)
     {
        ErrorLog.report(excp);
     }
     // Reached only after an exception was reported, giving the fallback text TEXT[1].
     return TEXT[1];
 }

 // Strings are stored XOR-ed with a repeating five-value key
 private static String[] decode(String[] coded)
 {
  String[] plain = new String[coded.length];
  for(int n=0; n<coded.length; ++n)
  {
   char[] chars = coded[n].toCharArray();
   for(int k=0; k<chars.length; ++k)
   {
    int mask;
    switch(k % 5)
    {
     case 0: mask = 123; break;
     case 1: mask = 75; break;
     case 2: mask = 46; break;
     case 3: mask = 79; break;
     default: mask = 40; break;
    }
    // The mask cycles with the character position, so position 6 (6 % 5 = 1) uses 75 and position
    // 10 uses 123 again.
    chars[k] = (char)(chars[k] ^ mask);
   }
   plain[n] = new String(chars).intern();
  }
  return plain;
 }

 public String name;

     public boolean enable = false;

     /**
      * These keys are set from TEXT as each object is created, after the static TEXT array has
      * been filled.
      */
     public String KEY_NONE = TEXT[13];
     public String KEY_POINT3 = TEXT[17];
     public String KEY_POINT2 = TEXT[12];
     public String KEY_POINT1 = TEXT[15];
     public String KEY_FLAG = TEXT[14];
     public String KEY_FORMATTED = TEXT[11];
     public String KEY_APPEND = TEXT[16];

     public String argFormat = "";

     public Mode mode = Mode.Nothing;

     /**
      * showX and showY feed the KEY_POINT1 text, showM the KEY_POINT2 text and show the KEY_POINT3
      * text.
      */
     public double domainTrans = 0.0, rangeTrans = 0.0,
            showX  = 0.0, showY = 0.0;
     public Flag posPt1 = Flag.NotUsed;
     public double show = 0.0;
     public Flag posPt3 = Flag.NotUsed;
     public double showM = 0.0;
     public Flag posPt2 = Flag.NotUsed;


}
