package unnamed;

public enum AccessLevel
{
  INVALID,
  NO_ACCESS,
  READ_ONLY,
  READ_WRITE,
  OWNER;

	/**
	 * INVALID and any unmatched value share one label, so a new constant without a case shows that
	 * label.
	 */
	public final int getLabelRes()
	{
		int labelResource;
		switch (this)
		{
		case NO_ACCESS:
			labelResource = 2131099690;
			break;
		case READ_ONLY:
			labelResource = 2131099692;
			break;
		case READ_WRITE:
			labelResource = 2131099693;
			break;
		case OWNER:
			labelResource = 2131099691;
			break;
	    case INVALID:
	    default:
	    	labelResource = 2131099689;
		}
		return labelResource;
	}	

	/**
	 * Maps a folder's access type index to its level. Any index out of range, such as the -1 of a
	 * folder not yet filled from the core, gives INVALID.
	 */
	public static AccessLevel fromValue(int value)
	{
		return value >= 0 && value < values().length ? values()[value] : INVALID;
	}
}
