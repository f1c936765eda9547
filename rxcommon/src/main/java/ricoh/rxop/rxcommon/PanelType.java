package ricoh.rxop.rxcommon;

/**
 * Operation panel type
 * 
 */
public enum PanelType
{
	PANEL_UNKNOWN;

	/**
	 * Panel type of the given name
	 * @param type Name of the panel type
	 * @return The panel type, PANEL_UNKNOWN for an unknown name
	 */
	public static PanelType getPanelType(String type)
	{
		PanelType[] types = values();
		for( int i = 0; i < types.length; i++ )
		{
			if( types[i].name().equals( type ) )
				return types[i];
		}
		return PANEL_UNKNOWN;
	}
}
