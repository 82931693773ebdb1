/**
 * Overwrites one column's value in the current row with -9999 when the fit is empty and a chosen
 * flag holds, or, with the distance check on, when the value lies farther from the fitted value
 * than the fit's limit.
 */
public class OutlierMaskFilter extends Animator {

	public OutlierMaskFilter(DataTable2 table, String key) throws Exception
	{
		try
		{
			if (table.hasColumn(key))
			{
				this.index = table.getColumnIndex(key);
			}
			else
			{
				// -999 marks a missing column; apply sees the negative index and returns at once.
				this.index = -999;
				return;
			}
		}
		catch (Exception e) { ErrorLog.report(e); throw e; }
	}

	// ---------------------------------------------------------------------------------------------

	@Override public void prepare() throws Exception
	{
	}

	// ---------------------------------------------------------------------------------------------

	public boolean useDistanceCheck = false;
	public boolean maskOnFlagA = false;
	public boolean maskOnFlagE = false;

	@Override public void apply() throws Exception
	{
		try
		{
			if (this.index < 0) return;

			float v = this.data.getFloat(this.row, this.index);
			// Values below -200, including the -9999 mask written here, are left alone.
			if (v < -200.0F) return;

			this.fit.evaluate(this.current, this.current, this.target);

			// With an empty fit, flags are tried in the order A, E, F; the first that holds masks
			// the value, otherwise nothing changes.
			if (this.fit.count < 1)
			{
				if (this.maskOnFlagA)
				{
					this.data.set(this.row, this.index, -9999.0F);
					this.maskedCount++;
					return;
				}

				if (this.maskOnFlagE && this.fit.outside)
				{
					this.data.set(this.row, this.index, -9999.0F);
					this.maskedCount++;
					return;
				}

				if (this.maskOnFlagF && this.fit.rejected)
				{
					this.data.set(this.row, this.index, -9999.0F);
					this.maskedCount++;
					return;
				}

				return;
			}

			if (!this.useDistanceCheck) return;

			// Example: fitted 5.0 and value 8.0 give a distance of 3.0, masked only if the limit
			// is below 3.0.
			double fitV = Math.abs(this.fit.value - v);
			double runV = this.fit.getLimit();

			if (fitV > runV)
			{
				this.data.set(this.row, this.index, -9999.0F);
				this.maskedCount++;
				return;
			}
		}
		catch (Exception e) { ErrorLog.report(e); throw e; }
	}

	// ---------------------------------------------------------------------------------------------

	public boolean maskOnFlagF = false;

	protected int index;

	public int maskedCount = 0;
}
