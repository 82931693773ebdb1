/*
 * An opaque JLabel that shows an icon for its current MarkFlag. setFlag swaps the icon only when
 * the flag changes, and any flag other than the four colours clears the icon.
 */
import javax.swing.JLabel;

public class FlagLabel extends	JLabel
{
	protected MarkFlag	flag;

	public	FlagLabel()
	{
		super();
		this.flag = MarkFlag.None;
		this.setOpaque(true);
		if (GlobalFlags.toggle)
			Filter.counter++;
	}

	public	void	setFlag	(MarkFlag	markFlag)
	{
		try {
			// Returning early on an unchanged flag skips a needless icon swap and repaint.
			if (markFlag == this.flag)
				return;
			this.flag = markFlag;
			if (this.flag == MarkFlag.RedFlag)
				this.setIcon(Icons.getRedFlagIcon());
			else
				if (this.flag	== MarkFlag.GreenFlag)
					this.setIcon(Icons.getGreenFlagIcon());
				else
					if (this.flag	== MarkFlag.YellowFlag)
					{
						this.setIcon(Icons.getYellowFlagIcon());
						// Only the yellow flag paints at once, so its icon appears before control
						// returns instead of waiting for a queued repaint.
						this.paintImmediately(0,	0,this.getSize().width,this.getSize().height);
					}
					else
						if (this.flag ==MarkFlag.BlueFlag)
						{
							this.setIcon(Icons.getBlueFlagIcon());
						}
						else
							this.setIcon(null);


		} catch (Exception xe) {
			xe.printStackTrace(); 
		}
	}
}
