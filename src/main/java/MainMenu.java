/*
 * Builds a main menu, with one nested submenu, on a given menu bar and routes every item's click
 * to a single listener. The labels come from a static table of 27 strings decoded when the class
 * loads. The constructor adds the items in display order with separators between groups.
 * actionPerformed matches the event source by identity and then opens a widget through the
 * ScriptHost, shows a dialog, resets the view or flips a global option. Exceptions in the
 * constructor, the item helpers and the handler are reported to ErrorLog instead of propagating.
 */
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MainMenu implements java.awt.event.ActionListener {
	
	/**
	 * This field initializer reads labels, which the static block fills before any instance can
	 * exist.
	 */
	protected JMenu mainMenu = new JMenu(MainMenu.labels[16]);
	
	protected JMenuItem prefsItem;
	protected JMenuItem configItem;
    
	protected JMenuItem picksItem;
    protected JMenuItem tracesItem;
	
	protected JMenu secondaryMenu = new JMenu(MainMenu.labels[18]);
	protected JMenuItem resetItem;
	protected JMenuItem histogramItem;
	
	protected JMenuItem delayTimeItem;
	protected JMenuItem delayModelItem;
	protected JMenuItem delayProfileItem;
	protected JMenuItem velocitySliceItem;
	protected JMenuItem overviewItem;
	
	protected JMenuItem statsItem;
	
	protected JMenuItem exportItem;

	protected JCheckBoxMenuItem toggleItem;

	protected MenuExtension subMenu;
	
	/**
	 * Filled once by the static block, with each of slots 0 to 26 assigned exactly once. The
	 * constructor and actionPerformed index into it.
	 */
	private static final String labels[];
	
	static {
		// A state machine decodes one string per pass: each character is XORed with a key that
		// cycles every five positions, and the state then picks the slot. The first pass (state
		// -1, the default case) writes slot 0, state n writes slot n+1, and state 25 writes slot
		// 26, publishes the array as labels and leaves the loop.
		String strings[] = new String[27];
		int index = 0;
		String nextString = "";
		int state = -1;
		outer:
		do {
			char nextCs[] = nextString.toCharArray();
			int j = nextCs.length;
			int k = 0;
			char chars[] = nextCs;
			do {
				if (k >= j)
					break;
				char key;
				switch (k % 5) {
				case 0:
					key = 49;
					break;

				case 1:
					key = 62;
					break;
					
				case 2:
					key = 83;
					break;
					
				case 3:
					key = 98;
					break;
					
				default:
				    key = 93;
				    break;

				}
				chars[k] ^= key;
				k++;
			} while (true);
			// intern returns the canonical instance, so equal labels share one String.
			String string = (new String(chars)).intern();
			switch (state) {

			case 0:
				strings[index] = string;
				strings = strings;
				index = 2;
		        nextString = "";
				state = 1;
				break;
				
			case 1:
				strings[index] = string;
				strings = strings;
				index = 3;
		        nextString = "";
				state = 2;
				break;
				
			case 2:
				strings[index] = string;
				strings = strings;
				index = 4;
		        nextString = "";
				state = 3;
				break;
				
			case 3:
				strings[index] = string;
				strings = strings;
				index = 5;
		        nextString = "";
				state = 4;
				break;
				
			case 4:
				strings[index] = string;
				strings = strings;
				index = 6;
		        nextString = "";
				state = 5;
				break;
				
			case 5:
				strings[index] = string;
				strings = strings;
				index = 7;
		        nextString = "";
				state = 6;
				break;
				
			case 6:
				strings[index] = string;
				strings = strings;
				index = 8;
		        nextString = "";
				state = 7;
				break;
				
			case 7:
				strings[index] = string;
				strings = strings;
				index = 9;
		        nextString = "";
				state = 8;
				break;
				
			case 8:
				strings[index] = string;
				strings = strings;
				index = 10;
		        nextString = "";
				state = 9;
				break;
				
			case 9:
				strings[index] = string;
				strings = strings;
				index = 11;
		        nextString = "";
				state = 10;
				break;
				
			case 10:
				strings[index] = string;
				strings = strings;
				index = 12;
		        nextString = "";
				state = 11;
				break;
				
			case 11:
				strings[index] = string;
				strings = strings;
				index = 13;
		        nextString = "";
				state = 12;
				break;
				
			case 12:
				strings[index] = string;
				strings = strings;
				index = 14;
		        nextString = "";
				state = 13;
				break;
				
			case 13:
				strings[index] = string;
				strings = strings;
				index = 15;
		        nextString = "";
				state = 14;
				break;
				
			case 14:
				strings[index] = string;
				strings = strings;
				index = 16;
		        nextString = "";
				state = 15;
				break;
				
			case 15:
				strings[index] = string;
				strings = strings;
				index = 17;
		        nextString = "";
				state = 16;
				break;
				
			case 16:
				strings[index] = string;
				strings = strings;
				index = 18;
		        nextString = "";
				state = 17;
				break;
				
			case 17:	
				strings[index] = string;
				strings = strings;
				index = 19;
		        nextString = "";
				state = 18;
				break;
				
			case 18:
				strings[index] = string;
				strings = strings;
				index = 20;
		        nextString = "";
				state = 19;
				break;
				
			case 19:
				strings[index] = string;
				strings = strings;
				index = 21;
		        nextString = "";
				state = 20;
				break;
				
			case 20:
				strings[index] = string;
				strings = strings;
				index = 22;
		        nextString = "";
				state = 21;
				break;
				
			case 21:
				strings[index] = string;
				strings = strings;
				index = 23;
				nextString = "";
				state = 22;
				break;

			case 22:
				strings[index] = string;
				strings = strings;
				index = 24;
		        nextString = "";
				state = 23;
				break;
				
			case 23:
				strings[index] = string;
				strings = strings;
				index = 25;
		        nextString = "";
				state = 24;
				break;
				
			case 24:
				strings[index] = string;
				strings = strings;
				index = 26;
		        nextString = "";
				state = 25;
				break;
				
			case 25:
				strings[index] = string;
				labels = strings;
				// The labelled break is needed here, because a plain break would only leave the
				// switch and the loop would continue.
				break outer;
				
			default:
				strings[index] = string;
				strings = strings;
				index = 1;
				nextString = "";
				state = 0;
				break;
			}
		} while (true);
	}	
	
	
    
    public MainMenu( JMenuBar menuBar ) {
        try {
        	// The menu is attached first and filled afterwards, so the order of the calls below is
        	// the order shown to the user.
        	menuBar.add(mainMenu);
        	
            picksItem = addItem( mainMenu, MainMenu.labels[15] );
            tracesItem = addItem( mainMenu, MainMenu.labels[22] );
            
            mainMenu.addSeparator();
            
            prefsItem = addItem( mainMenu, MainMenu.labels[14] );
            configItem = addItem( mainMenu, MainMenu.labels[13] );
            
            mainMenu.addSeparator();
            // secondaryMenu becomes a nested submenu, and resetItem is placed inside it rather
            // than in mainMenu.
            mainMenu.add(secondaryMenu);
            
            resetItem = addItem( secondaryMenu, MainMenu.labels[20] );
                    	            
            mainMenu.addSeparator();
            
            delayTimeItem = addItem( mainMenu, MainMenu.labels[25] );
            histogramItem = addItem( mainMenu, MainMenu.labels[23] );

            mainMenu.addSeparator();
            
            toggleItem = addCheckItem( mainMenu, MainMenu.labels[7] );
            // Constructed at this point in the sequence, after the toggle item and before the next
            // separator.
            subMenu = new MenuExtension( mainMenu );
            
            mainMenu.addSeparator();
            
            delayModelItem = addItem( mainMenu, MainMenu.labels[24] );
            overviewItem = addItem( mainMenu, MainMenu.labels[26] );
            delayProfileItem = addItem( mainMenu, MainMenu.labels[21] );
            velocitySliceItem = addItem( mainMenu, MainMenu.labels[11] );
            
            mainMenu.addSeparator();
            
            statsItem = addItem( mainMenu, MainMenu.labels[17] );
            exportItem = addItem( mainMenu, MainMenu.labels[19] );
            
        } catch (Exception xe) {
            ErrorLog.report( xe );
        }
    }

    
    /**
     * Works like addItem but for a checkbox. After a click, actionPerformed forces the check state
     * to match AppContext.optionEnabled, so the flag, not the click, decides the check mark.
     */
    protected JCheckBoxMenuItem addCheckItem(JMenu menu, String label) {
    	try {
    		JCheckBoxMenuItem item = new JCheckBoxMenuItem(label);
    		menu.add(item);
    		item.addActionListener(this);
    		return item;
    	} catch (Exception xe) {
    		ErrorLog.report(xe);
    	}
    	return null;
    }
    
    
    /**
     * Registers this object as the listener so that clicks reach actionPerformed. On failure it
     * reports the error and returns null; a null field never equals an event source, so that
     * item's branch simply never runs.
     */
    protected JMenuItem addItem( JMenu menu, String label ) {
    	try {
    		JMenuItem item = new JMenuItem( label );
    		menu.add( item );
    		item.addActionListener(this);
    		return item;
    	} catch (Exception xe) {
    		ErrorLog.report( xe );
    	}
    	return null;
    }
   
    
    @Override
    public void actionPerformed(java.awt.event.ActionEvent evt) {
    	try {
    		// The host is looked up on every click, before dispatch, even for branches that never
    		// use it.
    		ScriptHost host = AppContext.getInstance().getScriptHost();

    		// Sources are compared by reference with the stored items, and at most one branch runs
    		// per event.
    		if (evt.getSource()==overviewItem) {
    			host.openWidget(OverviewWidget.class.getName(), MainMenu.labels[6], MainMenu.labels[6], true);
    		} else if (evt.getSource()==configItem) {
     			(new ConfigDialog()).showDialog();
    		} else if (evt.getSource()==prefsItem) {
       			(new ChoiceDialog()).showDialog(); 
    		} else if (evt.getSource()==toggleItem) {
    			
    			// The global flag is flipped first and the checkbox is then set from it, so the
    			// two stay in step.
    			AppContext.optionEnabled = !AppContext.optionEnabled;
   				toggleItem.setState( AppContext.optionEnabled );  
   				
	    		// The text stays labels[4] only when the option is now enabled and
	    		// OptionFlags.active is false. Enabled with OptionFlags.active true, or disabled,
	    		// falls through to labels[7].
	    		if (AppContext.optionEnabled) {
	    			toggleItem.setText(MainMenu.labels[4]);
	    			if (!OptionFlags.active)
	    				return;
	    		}
	    		toggleItem.setText(MainMenu.labels[7]);
        				
    		} else if (evt.getSource()==histogramItem) {
        		host.openWidget( PickHistogramWidget.class.getName(), MainMenu.labels[2], MainMenu.labels[0], true);
    		} else if (evt.getSource()==resetItem) {
    			ViewController.getInstance().reset(2,1);
    		} else if (evt.getSource()==exportItem) {
                new ExportDialog().showDialog();
    		} else if (evt.getSource()==statsItem) {
    			new StatsDialog();
    		} else if (evt.getSource()==delayTimeItem) {
    			host.openWidget( SolutionStacksWidget_DelayTime.class.getName(), MainMenu.labels[1], MainMenu.labels[3], true);
    		} else if (evt.getSource()==tracesItem) {
    			// The traces and picks items open the same dialog class and are told apart by the
    			// ContextSource value.
    			new ProjectDialog(ContextSource.Traces); 
    		} else if (evt.getSource()==picksItem) {
    			new ProjectDialog(ContextSource.Picks); 	
    		} else if (evt.getSource()==delayProfileItem) {
    			host.openWidget( DelayTimeModelProfileWidget.class.getName(), MainMenu.labels[5], MainMenu.labels[10], true);    			    			
    		} else if (evt.getSource()==delayModelItem) {
    			host.openWidget( DelayTimeModelWidget.class.getName(), MainMenu.labels[9], MainMenu.labels[12], true);
    		} else if (evt.getSource()==velocitySliceItem) {
    			host.openWidget(WeatherVelocity_DefineUsingSliceWidget.class.getName(), MainMenu.labels[8], MainMenu.labels[11], true);     			
     		}
    		
    	} catch (Exception xe) {
    		// Errors are reported and swallowed, so a failing action never propagates out of the
    		// listener.
    		ErrorLog.report(xe);
    	}
    }
    
    
}
