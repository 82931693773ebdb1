/*
 * Holds one key's code, display label and the KeyMode for its plain, shift and alt use, linked to
 * its KeyMap; the constructor sets defaults first, so a failure during assignment still leaves
 * every field set.
 */
import java.awt.event.KeyEvent;

public class KeyBinding {
 
	public int keyCode;	
	public String text;
	public KeyMode normalMode;	
	public KeyMode shiftMode;
	public KeyMode altMode;
	final KeyMap keyMap;

	 // create keyBinding
	 public KeyBinding(KeyMap _keyMap, int _keyCode, String _text, KeyMode _normalMode, KeyMode _shiftMode, KeyMode _altMode) {
		 
		keyMap = _keyMap;
		keyCode = KeyEvent.VK_0;
		text = "";							// label
		normalMode = KeyMode.Off;
		shiftMode = KeyMode.Off;
		altMode = KeyMode.Off;			
		
		try {
			
			keyCode = _keyCode; 
			text =_text; 
			// A null label falls back to the platform's name for the key code.
			if (text== null) text = KeyEvent.getKeyText(_keyCode);				
			// Comma and period take labels from the pooled strings below, and semicolon and slash
			// get a fixed label, overriding any passed text.
			if (keyCode == KeyEvent.VK_COMMA) text = strings[0];
			if (keyCode == KeyEvent.VK_PERIOD) text = strings[1];								
			if (keyCode == KeyEvent.VK_SEMICOLON) text = "";								
			if (keyCode == KeyEvent.VK_SLASH) text = "";				
			
			
	        normalMode = _normalMode; 
	        shiftMode = _shiftMode;
	        altMode = _altMode;
	        
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		
	 }  
	 
	 // string pool
	 private static final String[] strings;
	 
	 static {
		// Each pooled string is XORed character by character with the cycling key once at class
		// load, then interned.
		String[] encoded = {"", ""};
		char[] key = {48, 29, 98, 114, 113};
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] ^= key[j % key.length];
			}
			strings[i] = new String(chars).intern();
		}
	 }	
	 

}
