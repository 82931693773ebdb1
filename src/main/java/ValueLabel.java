/**
 * Text for the XY value of the model at the
 * current position of the plot
 */
public class ValueLabel
{
 /**
  * Decoded once at class load into the five text pieces that toString joins with the label and
  * values.
  */
 private static final String[] TEXT = decode(new String[] { "", "", "", "", "" });

 ModelBinding model;
 Attribute label;
 Project2 data;
 public ValueLabel(ModelBinding  xymodel, Project2 chart)
 {
  data = chart;
  model = xymodel;
  // The label taken from the binding here begins every text that toString returns.
  label = xymodel.getSource();
 }

 public ModelBinding getModel()
 {
  return model;
 }

 @Override
 public String toString()
 {
  // A primary position inside the primary count gives the primary value and index. Outside that
  // range, the bare label is returned unless Project2.flag is set. With the flag set, and for
  // non-primary positions, the index is checked against the secondary count. For example, index 5
  // with a primary count of 3 and the flag set falls through to the secondary check.
  try
  {
   PlotPosition  xy = data.position();
   if(xy.primary)
   {
    // Primary Model
    int pCount = data.getPrimaryCount();
    if(xy.index >= 0 &&
       xy.index < pCount)
    {
     double valuePri = model.primaryValue(xy.index);
     int valIdPri = model.toPrimaryIndex(xy.index);
     String pri = label.toString() +
                  TEXT[2] +
                  String.format(TEXT[4], valuePri) +
                  TEXT[3] +
                  Integer.toString(valIdPri);
     return pri;
    }
    if(!Project2.flag)
      return label.toString();
   }

   // Secondary Model
   int sCount = data.getSecondaryCount();
   if(xy.index >= 0 &&
      xy.index < sCount)
   {
    double valueSec = model.secondaryValue(xy.index);
    int valIdSec = model.toSecondaryIndex(xy.index);
    String sec = label.toString() +
                 TEXT[2] + String.format(TEXT[4],valueSec) +
                 TEXT[1] + Integer.toString(valIdSec);
    return sec;

   }

  }
  catch(Exception excp)
  {
   ErrorLog.report(excp);
   // After reporting the error the fixed text TEXT[0] is returned instead of the label.
   return TEXT[0];
  }
  // Reached when the index lies outside the secondary range, including negative indexes.
  return label.toString();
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
     case 0: mask = 14; break;
     case 1: mask = 7; break;
     case 2: mask = 126; break;
     case 3: mask = 103; break;
     default: mask = 93; break;
    }
    chars[k] = (char)(chars[k] ^ mask);
   }
   plain[n] = new String(chars).intern();
  }
  return plain;
 }

}
